/*
 * Declares an empty package-private NoOpDrawableCallback subclass with no added members.
 */
package unnamed;

class DeviceProtocolBase extends NoOpDrawableCallback {}

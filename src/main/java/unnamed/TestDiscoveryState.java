/*
 * Holds TestStack's discovery listener; TestStack synchronizes on it to guard it.
 */
package unnamed;

final class TestDiscoveryState {
	FirmwareWriteListener listener;
}

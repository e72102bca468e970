/*
 * Three int codes, 0 to 2, for whether Bluetooth LE scanning can run on this device.
 */
package unnamed;

/**
 * Whether this device can scan for Bluetooth LE sensors: BtleDiscoveryFragment shows one of these.
 */
final class BtleSupport {
    static final int SUPPORTED = 0;
    static final int NOT_SUPPORTED = 1;
    static final int ANDROID_VERSION_UNSUPPORTED = 2;
}

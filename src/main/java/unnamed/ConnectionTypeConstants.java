/*
 * Integer codes for which connection kind this Android device supports, checked by
 * BluetoothLeConnection. Only BLUETOOTH_LE allows a Bluetooth LE connection.
 */
package unnamed;

/**
 * What a BluetoothLeConnection can use on this device: an Android too old for Bluetooth LE, no
 * Bluetooth LE hardware, or Bluetooth LE.
 */
final class ConnectionTypeConstants {
    static final int UNSUPPORTED_API = 0;
    static final int NO_BLUETOOTH_LE = 1;
    static final int BLUETOOTH_LE = 2;

    private ConnectionTypeConstants() {
    }
}

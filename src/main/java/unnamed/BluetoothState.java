package unnamed;

/**
 * BTLE_NOT_SUPPORTED is also returned when the state check throws.
 */
public enum BluetoothState {
    /** Bluetooth LE is supported on the phone and Bluetooth is turned on. */
    BTLE_ENABLED,
    /** Bluetooth is supported on the phone, but it is not turned on. */
    BTLE_NOT_ENABLED,
    /** Bluetooth is supported on the phone, but Bluetooth LE is not supported. */
    BTLE_NOT_SUPPORTED,
    /** Bluetooth is not supported on the phone. */
    BT_NOT_SUPPORTED,
}

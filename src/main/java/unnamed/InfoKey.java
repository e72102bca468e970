package unnamed;

/**
 * Eight device information fields that DeviceInfoCapability.getInfo can be asked for.
 */
public enum InfoKey
{
    FIRMWARE_REVISION, HARDWARE_REVISION, MANUFACTURER_NAME, MODEL_NUMBER, SOFTWARE_REVISION, SYSTEM_ID, DEVICE_NAME,
    SERIAL_NUMBER
}

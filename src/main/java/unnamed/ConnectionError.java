package unnamed;

/**
 * Three connection error kinds, with no codes or behaviour attached.
 */
public enum ConnectionError
{
    CONNECTION_ID_MISMATCH, DEVICE_ERROR, TIMEOUT
}

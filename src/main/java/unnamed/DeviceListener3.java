package unnamed;

/**
 * Listener for device events.
 */
public interface DeviceListener3 {

    /**
     * Called when the device starts connecting.
     **/
    void onDeviceConnecting();

    /**
     * Called when the device starts disconnecting.
     **/
    void onDeviceDisconnecting();

    /**
     * Called when the device is connected.
     **/
    void onDeviceConnected();

    /**
     * @param messageRef       the reference for the message
     */
    void onMessage(final BtleErrorCode messageRef);

    /**
     * Called when a status event occurs on the device.
     */
    void onStatus(String key, String value);

    /**
     * Called whenever a new characteristic is reported for a device.
     */
    void onCapability(DataPageType capability);

    void onDeviceDisconnected();
}

package unnamed;

/**
 * Listener for device events. The four state events, as the devices report them (BtleDevice,
 * AntPlusSensor, SimulatedDevice) and SensorConnection reads them: onConnect connecting,
 * onDisconnect connected, onError disconnecting, onReset disconnected.
 */
public interface DeviceListener3 {

    /**
     * Called when the device starts connecting.
     **/
    void onConnect();

    /**
     * Called when the device starts disconnecting.
     **/
    void onError();

    /**
     * Called when the device is connected.
     **/
    void onDisconnect();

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

    void onReset();
}

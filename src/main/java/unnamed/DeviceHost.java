/*
 * Gives helpers a narrow view of their BtleDevice: capabilities and upgrade notices go to the
 * device listener, helper lookup goes through findHelper, and reset interrupts discovery.
 */
package unnamed;

/**
 * Allows the helpers to manipulate the device
 */
final class DeviceHost implements DeviceConnection, FirmwareHostDevice {
    final BtleDevice device;
    DeviceHost(BtleDevice device) {
        this.device = device;
    }

    @Override
    public void addCapability(DataPageType capability) {
        device.listener.onCapability(capability);
    }

    @Override
    public boolean isConnected() {
        // Counts as connected only after services are discovered; CONNECTING and the other earlier
        // states return false.
        return device.connection.connection.getState() == GattState.CONNECTED_DISCOVERED;
    }

    @Override
    public void reset() {
        device.interruptDiscovery();
    }

    @Override
    public BtleGatt getControlPoint() {
        return device.connection;
    }

    @Override
    public void notifyUpgradeRequired(String currentVersion, String latestVersion) {
        device.listener.onStatus(currentVersion, latestVersion);
    }

    @Override
    public CapabilityData getHelper(DataPageType type) {
        return device.findHelper(type);
    }

    @Override
    public DeviceModel getSession() {
        return device.descriptor.getDeviceModel();
    }
}

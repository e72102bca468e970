/*
 * Holds the device name as the characteristic's string value, with leading and trailing whitespace
 * and control characters removed by trim.
 */
package unnamed;

public final class DeviceNamePacket extends Packet {

    public final String deviceName;

    public DeviceNamePacket(BleCharacteristic ch) {
        super(PacketType.DeviceNamePacket);
        this.deviceName = ch.getValueString().trim();
    }

    @Override
    final public String toString() {
        return "DeviceNamePacket [deviceName=" + deviceName + "]";
    }
}

/*
 * Stores the serial number as text. Both public constructors feed the private one, from a long or
 * from a characteristic's trimmed text.
 */
package unnamed;

public final class SerialNumberPacket extends Packet {
    public final String serialNumber;

    private SerialNumberPacket(String number) {
        super(PacketType.SerialNumberPacket);
        this.serialNumber = number;
    }

    public SerialNumberPacket(long number) {
        // Written in decimal: 12345L becomes "12345".
        this(String.valueOf(number));
    }

    public SerialNumberPacket(BleCharacteristic characteristic) {
        this(characteristic.getValueString().trim());
    }

    @Override
    public final String toString() {
        return "SerialNumberPacket [serialNumber=" + this.serialNumber + "]";
    }
}

/*
 * Stores the manufacturer name, given directly or taken from a characteristic's trimmed text.
 */
package unnamed;

public final class ManufacturerNamePacket extends Packet {
    public final String manufacturerName;

    public ManufacturerNamePacket(String name) {
        super(PacketType.ManufacturerNamePacket);
        this.manufacturerName = name;
    }

    public ManufacturerNamePacket(BleCharacteristic ch) {
        // Only surrounding whitespace is removed; the text is otherwise kept.
        this(ch.getValueString().trim());
    }

    @Override
    public final String toString() {
        return "ManufacturerNamePacket [manufacturerName=" + this.manufacturerName + "]";
    }
}

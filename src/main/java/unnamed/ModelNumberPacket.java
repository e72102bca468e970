/*
 * Stores the model number as text. Both public constructors feed the private one, from an int or
 * from a characteristic's trimmed text.
 */
package unnamed;

public final class ModelNumberPacket extends Packet {
    public final String modelNumber;

    private ModelNumberPacket(String number) {
        super(PacketType.ModelNumberPacket);
        this.modelNumber = number;
    }

    public ModelNumberPacket(int number) {
        // Written in decimal, so 42 becomes "42".
        this(String.valueOf(number));
    }

    public ModelNumberPacket(BleCharacteristic characteristic) {
        this(characteristic.getValueString().trim());
    }

    @Override
    public final String toString() {
        return "ModelNumberPacket [modelNumber=" + this.modelNumber + "]";
    }
}

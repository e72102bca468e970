/*
 * Stores the hardware revision as text. Both public constructors feed the private one, from either
 * an int or the characteristic's trimmed text.
 */
package unnamed;

public final class HardwareRevisionPacket extends Packet {
    public final String hardwareRevision;

    private HardwareRevisionPacket(String revision) {
        super(PacketType.HardwareRevisionPacket);
        this.hardwareRevision = revision;
    }

    public HardwareRevisionPacket(int revision) {
        // The int is written in decimal: 3 becomes "3".
        this(String.valueOf(revision));
    }

    public HardwareRevisionPacket(BleCharacteristic characteristic) {
        this(characteristic.getValueString().trim());
    }

    @Override
    public final String toString() {
        return "HardwareRevisionPacket [hardwareRevision=" + this.hardwareRevision + "]";
    }
}

/*
 * Stores the characteristic's text, trimmed of surrounding whitespace, as the software revision.
 */
package unnamed;

public final class SoftwareRevisionPacket extends Packet {
    public final String softwareRevision;

    public SoftwareRevisionPacket(BleCharacteristic characteristic) {
        super(PacketType.SoftwareRevisionPacket);
        this.softwareRevision = characteristic.getValueString().trim();
    }

    @Override
    public final String toString() {
        return "SoftwareRevisionPacket [softwareRevision=" + this.softwareRevision + "]";
    }
}

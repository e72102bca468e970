/*
 * Decodes a 16-bit value from the reader into an Appearance; an unlisted code leaves appearance
 * null, which toString prints as "null".
 */
package unnamed;

public final class AppearancePacket extends Packet {

    private final Appearance appearance;

    public AppearancePacket(ByteReader rd) {
        super(PacketType.AppearencePacket);
        this.appearance = Appearance.fromCode(rd.readUint16());
    }

    @Override
    final public String toString() {
        return "AppearencePacket [appearance=" + appearance + "]";
    }

}

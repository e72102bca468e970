/*
 * Reads the colour-inversion byte of a successful reply; a failed reply leaves 0.
 */
package unnamed;

public final class ColorInvertedPacket extends DcprPacket {
    public final int inverted;

    public ColorInvertedPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_ColorInvertedPacket, rspCode);
        if (isSuccess()) {
            // Read unsigned and not limited to 0 or 1. A failure also yields 0, so check isSuccess
            // first.
            this.inverted = value[2] & 0xFF;
            return;
        }
        this.inverted = 0;
    }

    @Override
    public final String toString() {
        return "DCPR_InvertedPacket [inverted=" + this.inverted + ", getRspCode()=" + this.rspCode + "]";
    }
}

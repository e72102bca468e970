/*
 * Reads the backlight level from byte 2 of a successful get or set reply; a failed reply leaves 0.
 */
package unnamed;

public final class BacklightPacket extends DcprPacket {
    public final int backlightPercent;

    public BacklightPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_BacklightPacket, rspCode);
        if (isSuccess()) {
            // Masking reads the byte as unsigned, so 0xC8 becomes 200 rather than -56. The value
            // is not clamped to a percent range.
            this.backlightPercent = value[2] & 0xFF;
            return;
        }
        this.backlightPercent = 0;
    }

    @Override
    public final String toString() {
        return "DCPR_BacklightPacket [backlightPercent=" + this.backlightPercent + ", getRspCode()=" + this.rspCode + "]";
    }
}

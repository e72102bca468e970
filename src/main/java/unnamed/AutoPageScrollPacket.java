/*
 * Represents the status-only reply to the set-auto-page-scroll command, and builds that command's
 * 4-byte request.
 */
package unnamed;

public final class AutoPageScrollPacket extends DcprPacket {

    public AutoPageScrollPacket(ResponseStatus rspCode) {
        super(PacketType.DCPR_AutoPageScrollPacket, rspCode);
    }

    @Override
    public final String toString() {
        return "DCPR_AutoPageScrollPacket [getRspCode()=" + this.rspCode + "]";
    }

    public static byte[] buildSetAutoPageScroll(int seconds) {
        // The value must fit in two bytes, because the request holds exactly 16 bits for it.
        if (seconds < 0 || seconds > 0xFFFF) {
            throw new IllegalArgumentException("arg must be between 0 and 0xFFFF");
        }
        byte[] cmd = new byte[4];
        cmd[0] = DcpOpCode.SET_AUTO_PAGE_SCROLL.code;
        cmd[1] = 0;
        // Low byte first: 300 (0x012C) gives cmd[2]=0x2C and cmd[3]=0x01.
        cmd[2] = (byte) seconds;
        cmd[3] = (byte) (seconds >> 8);
        return cmd;
    }
}

/*
 * Reads the current page from a reply, and builds get-page and set-page requests.
 */
package unnamed;

public final class PageIndexPacket extends DcprPacket {
    public final int pageIndex;

    /**
     * index picks the payload byte; DcprPacket.parse passes 2. A failed reply leaves page 0.
     */
    public PageIndexPacket(byte[] value, int index, ResponseStatus rspCode) {
        super(PacketType.DCPR_PageIndexPacket, rspCode);
        if (isSuccess()) {
            this.pageIndex = value[index] & 0xFF;
            return;
        }
        this.pageIndex = 0;
    }

    @Override
    public final String toString() {
        return "DCPR_PageIndexPacket [pageIndex=" + this.pageIndex + ", getRspCode()=" + this.rspCode + "]";
    }

    public static byte[] buildGetPage() {
        // The get request is the op code alone.
        byte[] cmd = new byte[1];
        cmd[0] = DcpOpCode.GET_PAGE.code;
        return cmd;
    }

    public static byte[] buildSetPage(int arg) {
        byte[] cmd = new byte[3];
        cmd[0] = DcpOpCode.SET_PAGE.code;
        // Only the low 8 bits are sent: 258 becomes 2. Byte 2 is always zero.
        cmd[1] = (byte) arg;
        cmd[2] = 0;
        return cmd;
    }
}

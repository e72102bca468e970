package unnamed;

import android.util.SparseArray;

/**
 * Lists the display opcodes with their wire byte and keeps a static lookup from byte to constant
 * that BaseDcpPacket.parse uses.
 */
public enum DcpOpCode {

    NULL(0),

    RESPONSE(0x09),
    DISPLAY_STATE(0x01),
    GET_DISPLAY_STATE(0x04),
    SET_BACKLIGHT(0x02),
    GET_BACKLIGHT(0x05),
    SET_PAGE(0x03),
    GET_PAGE(0x06),
    SET_DATE(0x07),
    GET_DATE(0x08),
    SET_COLOR_INVERTED(0x0A),
    GET_COLOR_INVERTED(0x0B),
    GET_CONFIG_VERSIONS(0x0C),
    SET_AUTO_PAGE_SCROLL(0x0D),
    SET_DATE_DISPLAY_OPTIONS(0x0E),
    GET_DATE_DISPLAY_OPTIONS(0x0F),
    SET_SLEEP_ON_DISCONNECT(0x10),
    GET_SLEEP_ON_DISCONNECT(0x11),
    PLAY_SOUND(0x12),

    ;

    /**
     * Filled once in the static block; each constant's byte is widened to an int key.
     */
    private static final SparseArray<DcpOpCode> BY_CODE = new SparseArray<>();
    static {
        for(DcpOpCode op : DcpOpCode.values())
            BY_CODE.put(op.code, op);
    }

    public final byte code;

    private DcpOpCode(int code) {
        this.code = (byte) code;
    }

    /**
     * Gives null for bytes with no constant, e.g. 0x13, since SparseArray.get returns null for
     * missing keys.
     */
    public static DcpOpCode fromCode(byte code) {
        return BY_CODE.get(code);
    }
}

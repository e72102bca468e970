/*
 * Maps a reply's status byte to a constant through a SparseArray filled from every constant by the
 * static block.
 */
package unnamed;

import android.util.SparseArray;

public enum ResponseStatus {
    NOT_SUPPORTED((byte) 3),
    RESERVED((byte) 0),
    SUCCESS((byte) 1),
    UNKNOWN_OPCODE((byte) 2),
    UNSPECIFIED_ERROR((byte) 4);

    private static final SparseArray<ResponseStatus> valueMap = new SparseArray<>();
    private final byte value;

    static {
        for (ResponseStatus responseStatus : values()) {
            valueMap.put(responseStatus.value, responseStatus);
        }
    }

    ResponseStatus(byte v) {
        this.value = v;
    }

    /**
     * The byte widens to a signed int for the lookup, so 0xFF looks up -1. Any code that is not
     * mapped, such as 7, returns UNSPECIFIED_ERROR, never null.
     */
    public static ResponseStatus fromByte(byte i) {
        ResponseStatus rtn = valueMap.get(i);
        if (rtn == null) {
            return UNSPECIFIED_ERROR;
        }
        return rtn;
    }
}

/*
 * Maps event-code bytes to constants through a SparseArray keyed by the byte widened to int; an
 * unlisted byte gives null from fromCode. Both the keys and the lookups pass through byte, so a
 * code above 0x7F would still match as the same negative int.
 */
package unnamed;

import android.util.SparseArray;

public enum TxcpeEventCode {
    None(0x00),
    ActivityStarted(0x02),
    ActivityEnded(0x03),
    SummariesPart(0x64),
    ActivityPart(0x65),
    DumpPart(0x66);

    private static final SparseArray<TxcpeEventCode> CODE_MAP = new SparseArray<>();

    static {
        for (TxcpeEventCode eventCode : TxcpeEventCode.values()) {
            CODE_MAP.put(eventCode.code, eventCode);
        }
    }

    private final byte code;

    TxcpeEventCode(int code) {
        this.code = (byte) code;
    }

    public static TxcpeEventCode fromCode(byte code) {
        return CODE_MAP.get(code);
    }
}

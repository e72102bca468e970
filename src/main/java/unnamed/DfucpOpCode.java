/*
 * Lists firmware-update control-point op codes with their byte codes. fromCode finds a constant by
 * a linear search over a cached copy of values().
 */
package unnamed;

public enum DfucpOpCode {
    ACTIVATE_AND_RESET((byte) 5),
    EXIT_DFU((byte) 49),
    HARD_RESET((byte) 50),
    INIT_DFU_PARAMS((byte) 2),
    NULL((byte) 0),
    RECEIPT_NOTIFICATION((byte) 17),
    RECEIPT_NOTIFICATION_REQUEST((byte) 8),
    RECEIVE_FIRMWARE_IMAGE((byte) 3),
    REPORT_RECEIVED_SIZE((byte) 7),
    REQUEST_PRODUCT_ID((byte) 48),
    RESET_SYSTEM((byte) 6),
    RESPONSE_CODE((byte) 16),
    START_DFU((byte) 1),
    VALIDATE_FIRMWARE((byte) 4);

    /**
     * Cached because values() builds a new array on every call.
     */
    private static final DfucpOpCode[] VALUES = values();
    public final byte code;

    private DfucpOpCode(byte code) {
        this.code = code;
    }

    public static DfucpOpCode fromCode(byte code) {
        for (DfucpOpCode mode : VALUES) {
            if (mode.code == code) {
                return mode;
            }
        }
        // Unknown bytes map to NULL, whose code is 0, not to a null reference. fromCode((byte) 9)
        // and fromCode((byte) 0) both give NULL.
        return NULL;
    }
}

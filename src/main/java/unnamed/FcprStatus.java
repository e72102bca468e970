/*
 * Maps a status byte to a named outcome by a linear search over the constants. A byte that matches
 * none of them, such as 10, is treated as UNSPECIFIED_ERROR, so fromCode never returns null.
 */
package unnamed;

public enum FcprStatus {
    AUTHENTICATION_FAILED(8),
    DEVICE_INFO_MISMATCH(9),
    ENABLE_DEBUG_FAILED(7),
    INIT_DATA_TRANSFER_FAILED(3),
    NOT_READY(6),
    OPCODE_NOT_SUPPORTED(5),
    RESERVED(0),
    SUCCESS(1),
    UNSPECIFIED_ERROR(2),
    WRONG_STATE(4);

    private final byte code;

    FcprStatus(int value) {
        this.code = (byte) value;
    }

    public static FcprStatus fromCode(byte code) {

        for(FcprStatus status : values()) {
            if(status.code == code)
                return status;
        }

        return FcprStatus.UNSPECIFIED_ERROR;
    }
}

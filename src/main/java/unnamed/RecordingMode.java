/*
 * Two recording modes keyed by a private byte code. A lookup built at class load maps 0 and 1 back
 * to their modes and gives null for any other int.
 */
package unnamed;

import android.util.SparseArray;

public enum RecordingMode
{
    DISCARDED_LENGTH(1),
    SAVED(0),
    ;

    private final byte code;

    RecordingMode(int code)
    {
        this.code = (byte) code;
    }

    private static final SparseArray<RecordingMode> CODES = new SparseArray<>();
    static
    {
        for(RecordingMode mode : RecordingMode.values())
        {
            CODES.put(mode.code, mode);
        }
    }

    public static RecordingMode fromCode(int value)
    {
        return CODES.get(value);
    }
}

/*
 * Activity modes with one-byte codes, plus a code-to-mode table filled once at class load.
 * fromCode gives null for an unmatched code, while requireFromCode throws AssertionError.
 */
package unnamed;

import android.util.SparseArray;

public enum MeasureMode
{
    NONE(0),
    RUNNING(1),
    INDOOR_CYCLING(2),
    CYCLING(3),
    SWIMMING(4),
    X_COUNTING(5),
    INVALID(0xFF);


    public final byte code;

    MeasureMode(int code)
    {
        this.code = (byte)code;
    }

    private static final SparseArray<MeasureMode> CODES = new SparseArray<>();

    public static MeasureMode fromCode(int code)
    {
        // Casting to byte first makes 0xFF find INVALID, which is stored under -1, and makes 256
        // find NONE.
        return CODES.get((byte)code);
    }

    public static MeasureMode requireFromCode(int code)
    {
        MeasureMode e = fromCode(code);
        if (e == null)
        {
            throw new AssertionError("Invalid ActivityType code " + code);
        }
        else
        {
            return e;
        }
    }

    static
    {
        MeasureMode[] modes = MeasureMode.values();

        for(MeasureMode mode : modes)
        {
            CODES.put(mode.code, mode);
        }

    }
}

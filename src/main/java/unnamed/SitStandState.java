package unnamed;

import android.util.SparseArray;

/**
 * Sit and stand posture states with byte codes, plus a code-to-state table filled at class load.
 * fromCode returns null for a code with no matching state.
 */
public enum SitStandState
{
    NOT_AVAILABLE(0),
    UNKNOWN(1),
    SITTING(2),
    STANDING(3),
    INVALID(0xFF),;

    private final byte code;
    private static final SparseArray<SitStandState> CODES = new SparseArray<SitStandState>();

    static
    {
        for (SitStandState e : values())
        {
            CODES.put(e.code, e);
        }
    }

    SitStandState(int code)
    {
        this.code = (byte)code;
    }

    public static SitStandState fromCode(int value)
    {
        SitStandState e = CODES.get(value);
        return e == null ? null : e;
    }
}

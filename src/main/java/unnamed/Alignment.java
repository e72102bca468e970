/*
 * Maps each text alignment to a numeric code and a label, and fills two static lookup tables, one
 * keyed by code and one by label, when the enum loads; INVALID carries code 255 and an empty
 * label.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum Alignment {
    LEFT(0, "left"),
    CENTER(1, "center"),
    RIGHT(2, "right"),
    INVALID(255, "");
    
    final int code;
    private final String label;

    private static final SparseArray<Alignment> BY_CODE;
    private static final Map<String, Alignment> BY_LABEL;
    
    static {
        BY_CODE = new SparseArray<>();
        BY_LABEL = new HashMap<>();
        for (Alignment alignment : values()) {
            BY_CODE.put(alignment.code, alignment);
            // Labels are keyed in upper case with Locale.US, so "center" is stored as "CENTER"
            // whatever the device locale.
            BY_LABEL.put(alignment.label.toUpperCase(Locale.US), alignment);
        }
    }
    
    private Alignment(int i, String str) {
        this.code = i;
        this.label = str;
    }
}

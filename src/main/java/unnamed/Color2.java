/*
 * Display colors, each pairing a code, a label and an ARGB int, with static code and label lookup
 * tables built when the enum loads; NONE and INVALID are fully transparent.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum Color2 {
    BLACK(0, "Black", 0xFF000000),
    DARK_GREY(1, "DarkGray", 0xFF444444),
    LIGHT_GREY(2, "LightGray", 0xFFCCCCCC),
    WHITE(3, "White", 0xFFFFFFFF),
    NONE(4, "None", 0x00000000),
    INVALID(255, "Invalid", 0x00000000);

    final int code;
    private final String label;

    private final int argb;

    private static SparseArray<Color2> BY_CODE;
    private static Map<String, Color2> BY_LABEL;

    static {
        BY_CODE = new SparseArray<>();
        BY_LABEL = new HashMap<>();
        Color2[] values = values();
        for (Color2 color : values) {
            BY_CODE.put(color.code, color);
            // Labels are upper-cased with Locale.US, so "DarkGray" is stored under "DARKGRAY".
            BY_LABEL.put(color.label.toUpperCase(Locale.US), color);
        }
    }

    Color2(int code2, String label2, int argb) {
        this.code = code2;
        this.label = label2;
        this.argb = argb;
    }
}

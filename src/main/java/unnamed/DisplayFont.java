/*
 * Maps each display font to the code written in an element's font byte and to a label; a static
 * block indexes every constant by code and by upper-cased label.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum DisplayFont {

    /**
     * Codes jump from 0x07 to 0x13 and the sized fonts stay below 0x80, leaving bit 7 free for the
     * bold flag DisplayElementString ORs in.
     */
    SYSTEM10(0x00, "System10"), SYSTEM19(0x01, "System19"),
    SYSTEM26(0x02, "System26"), SYSTEM33(0x03, "System33"),
    SYSTEM48(0x04, "System48"), SYSTEM12(0x05, "System12"),
    SYSTEM14(0x06, "System14"), SYSTEM16(0x07, "System16"),
    SYSTEM18(0x13, "System18"), SYSTEM24(0x14, "System24"),
    SYSTEM30(0x15, "System30"), SYSTEM36(0x16, "System36"),
    SYSTEM42(0x17, "System42"), SYSTEM52(0x18, "System52"),
    SYSTEM62(0x19, "System62"), SYSTEM76(0x1A, "System76"),
    SYSTEM94(0x1B, "System94"),
    SYSTEM39(0x1C, "System39"),
    INVALID(0xFF, "");

    private static final Logger log = new Logger("DisplayFont");
    private static final SparseArray<DisplayFont> byCode = new SparseArray<>();
    private static final Map<String, DisplayFont> byLabel = new HashMap<>();
    final int code;
    private final String label;

    static {
        for (DisplayFont font : values()) {
            byCode.put(font.code, font);
            // Locale.US keeps upper-casing independent of the device locale.
            byLabel.put(font.label.toUpperCase(Locale.US), font);
        }
    }

    private DisplayFont(int code, String label) {
        this.code = code;
        this.label = label;
    }

}

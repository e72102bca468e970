/*
 * Maps 16-bit appearance codes to named constants: each constant carries its code, and a static
 * SparseArray built once at class load lets fromCode find a constant with one lookup. A code that
 * no constant carries gives null from fromCode, not UNKNOWN, so callers must handle both results.
 */
package unnamed;

import android.util.SparseArray;

public enum Appearance {
    UNKNOWN(0x0000),

    GEN_PHONE(0x0040),

    GEN_COMPUTER(0x0080),

    GEN_WATCH(0x00C0),
    WAT_SPORTS(0x00C1),

    GEN_CLOCK(0x0100),

    GEN_DISP(0x0140),

    GEN_REMOTE(0x0180),

    GEN_EYEGLASS(0x01C0),

    GEN_TAG(0x0200),

    GEN_KEYRING(0x0240),

    GEN_MEDIA(0x0280),

    GEN_BARCODE(0x02C0),

    GEN_THERMOMETER(0x0300),
    THERMO_EAR(0x0301),

    GEN_HRM(0x0340),
    HRM_BELT(0x0341),

    GEN_BLOOD_PRESSURE(0x0380),
    BLOOD_PRESSUE_ARM(0x0381),
    BLOOD_PRESSURE_WRITST(0x0382),

    HID(0x03C0),
    KEYBOARD(0x03C1),
    MOUSE(0x03C2),
    JOYSTICK(0x03C3),
    GAMEPAD(0x03C4),
    DIGITIZER_TABLET(0x03C5),
    CARD_READER(0x03C6),
    DIGITAL_PEN(0x03C7),
    BARCODE_SCANNER(0x03C8),

    GEN_GLUCOSE_METER(0x0400),

    GEN_RUN_WALK(0x0440),
    RUN_WALK_INSHOE(0x0441),
    RUN_WALK_ON_SHOE(0x0442),
    RUN_WALK_ONHIP(0x0443),

    GEN_CYC(0x0480),
    CYC_COMPUTER(0x0481),
    CYC_SPEED(0x0482),
    CYC_CADENCE(0x0483),
    CYC_POWER(0x0484),
    CYC_SPEED_CADENCE(0x0485),

    GEN_PULSE_OXIMETER(0x0C40),
    FINGERTIP(0x0C41),
    WRIST_WORN(0x0C42),

    GEN_WEIGHT_SCALE(0x0C80),

    GEN_OUTDOOR_SPORTS(0x1440),
    LOCATION_DISP_DEVICE(0x1441),
    LOCATION_NAVIGATION_DISP_DEVICE(0x1442),
    LOCATION_POD(0x1443),
    LOCATION_NAVIGATION_POD(0x1444);

    /**
     * Keyed by the int code and filled by the static block below, which runs after all constants
     * exist and before any call to fromCode.
     */
    private static final SparseArray<Appearance> CODE_MAP = new SparseArray<>();

    static {
        for(Appearance appearance : Appearance.values()) {
            CODE_MAP.put(appearance.code, appearance);
        }
    }

    private final int code;

    private Appearance(int code) {
        this.code = code;
    }

    /**
     * Example: 0x0341 gives HRM_BELT and 0x0000 gives UNKNOWN, while an unlisted value such as
     * 0x0001 gives null.
     */
    public static Appearance fromCode(int code) {
        return CODE_MAP.get(code);
    }
}

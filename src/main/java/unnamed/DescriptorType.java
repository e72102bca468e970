/*
 * Maps 16-bit descriptor codes to constants using a SparseArray filled once at class
 * initialization. fromCode returns null for any code that is not listed.
 */
package unnamed;

import android.util.SparseArray;

public enum DescriptorType {

    /**
     * HRS and NONE are lookup keys like the rest, so a descriptor whose code is 0x0000 resolves to
     * NONE instead of null.
     */
    HRS(0x180D),
    NONE(0x0000),
    
    CHARACTERISTIC_EXTENDED_PROPERTIES(0x2900),
    CHARACTERISTIC_USER_DESCRIPTION(0x2901),
    CLIENT_CHARACTERISTIC_CONFIGURATION(0x2902),
    SERVER_CHARACTERISTIC_CONFIGURATION(0x2903),
    CHARACTERISTIC_PRESENTATION_FORMAT(0x2904),
    CHARACTERISTIC_AGGREGATE_FORMAT(0x2905),
    VALID_RANGE(0x2906),
    EXTERNAL_REPORT_REFERENCE(0x2907),
    REPORT_REFERENCE(0x2908),
    NUMBER_OF_DIGITS(0x2909),
    TRIGGER_SETTING(0x290A),
    ;
 
    private static final SparseArray<DescriptorType> typesByCode = new SparseArray<DescriptorType>();
    static {
        for (final DescriptorType type : DescriptorType.values()) {
            typesByCode.put(type.code, type);
        }
    }

    private final int code;

    private DescriptorType(int code) {
        this.code = code;
    }

    public static DescriptorType fromCode(int code) {
        return typesByCode.get(code);
    }

}

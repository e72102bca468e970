/*
 * Maps orientation codes 0 to 6 to enum constants. fromCode looks them up in a SparseArray filled
 * once at class load and returns null for any code without a constant.
 */
package unnamed;

import android.util.SparseArray;

public enum DeviceOrientation {
    FaceDown(6),
    FaceUp(5),
    NotAvailable(0),
    RightDown(4),
    RightUp(3),
    TopDown(2),
    TopUp(1);

    private static final SparseArray<DeviceOrientation> valuesByCode;

    static {
        valuesByCode = new SparseArray<DeviceOrientation>();
        for (final DeviceOrientation e : values()) {
            DeviceOrientation.valuesByCode.put(e.code, e);
        }
    }

    private final int code;

    DeviceOrientation(final int code) {
        this.code = code;
    }

    public static DeviceOrientation fromCode(final int code) {
        return DeviceOrientation.valuesByCode.get(code);
    }
}

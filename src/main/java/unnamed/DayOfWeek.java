/*
 * Maps wire codes to weekdays, Sunday 0 through Saturday 6, through a SparseArray that the static
 * block fills from every constant.
 */
package unnamed;

import android.util.SparseArray;

public enum DayOfWeek {
    FRIDAY((byte) 5),
    MONDAY((byte) 1),
    SATURDAY((byte) 6),
    SUNDAY((byte) 0),
    THURSDAY((byte) 4),
    TUESDAY((byte) 2),
    WEDNESDAY((byte) 3);

    private static final SparseArray<DayOfWeek> valueMap = new SparseArray<>();
    private final byte value;

    static {
        for (DayOfWeek dayOfWeek : values()) {
            valueMap.put(dayOfWeek.value, dayOfWeek);
        }
    }

    DayOfWeek(byte v) {
        this.value = v;
    }

    /**
     * Returns null for any code outside 0–6, including -1.
     */
    public static DayOfWeek fromValue(int i) {
        return valueMap.get(i);
    }
}

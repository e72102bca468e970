/*
 * Maps wire codes 0 and 1 to the 12-hour and 24-hour formats through a SparseArray that the static
 * block fills from every constant.
 */
package unnamed;

import android.util.SparseArray;

public enum TimeFormat {
    TWELVE_HOUR((byte) 0),
    TWENTY_FOUR_HOUR((byte) 1);
    
    private static final SparseArray<TimeFormat> valueMap;
    private final byte value;
    
    static {
        valueMap = new SparseArray();
        TimeFormat timeFormat2Arr[] = values();
        int length = timeFormat2Arr.length;
        int i = 0;
        while (i < length) {
            TimeFormat timeFormat2 = timeFormat2Arr[i];
            int value2 = timeFormat2.value;
            valueMap.put(value2, timeFormat2);
            i++;
        }
    }

    private TimeFormat(byte v) {
        this.value = v;
    }

    /**
     * Returns null for any other code, including -1 from DateDisplayOptionsPacket's fallback.
     */
    public static TimeFormat fromValue(int i) {
        return valueMap.get(i);
    }
}

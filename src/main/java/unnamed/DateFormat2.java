/*
 * Maps wire codes 0–3 to date-format constants through a SparseArray filled from every constant.
 * Declaration order differs from code order, so ordinal() is not the wire code.
 */
package unnamed;

import android.util.SparseArray;

public enum DateFormat2 {
    DD_MM_YYYY((byte) 2),
    DD_MM_YYYY_2((byte) 3),
    MM_DD_YYYY((byte) 1),
    YYYY_MM_DD((byte) 0);
    
    private static final SparseArray<DateFormat2> valueMap;
    private final byte value;
    
    static {
        valueMap = new SparseArray();
        DateFormat2 dateFormat2Arr[] = values();
        int length = dateFormat2Arr.length;
        int i = 0;
        while (i < length) {
            DateFormat2 dateFormat = dateFormat2Arr[i];
            int value2 = dateFormat.value;
            valueMap.put(value2, dateFormat);
            i++;
        }
    }

    private DateFormat2(byte v) {
        this.value = v;
    }

    /**
     * Returns null for codes with no constant, such as 4 or -1.
     */
    public static DateFormat2 fromValue(int i) {
        return valueMap.get(i);
    }
}

/*
 * Maps wire codes 0–2 to watchface styles through a SparseArray built once from every constant.
 * ordinal() differs from the code, so use fromValue.
 */
package unnamed;

import android.util.SparseArray;

public enum WatchfaceStyle {
    ANALOG((byte) 1),
    DIGITAL((byte) 0),
    TRADITIONAL((byte) 2);
    
    private static final SparseArray<WatchfaceStyle> valueMap;
    private final byte value;
    
    static {
        valueMap = new SparseArray();
        WatchfaceStyle watchfaceStyle2Arr[] = values();
        int length = watchfaceStyle2Arr.length;
        int i = 0;
        while (i < length) {
            WatchfaceStyle watchfaceStyle = watchfaceStyle2Arr[i];
            int value2 = watchfaceStyle.value;
            valueMap.put(value2, watchfaceStyle);
            i++;
        }
    }

    private WatchfaceStyle(byte v) {
        this.value = v;
    }

    /**
     * Returns null for codes outside 0–2, for example 3 or -1.
     */
    public static WatchfaceStyle fromValue(int i) {
        return valueMap.get(i);
    }
}

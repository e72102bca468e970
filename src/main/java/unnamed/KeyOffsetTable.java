/*
 * Holds a default mode of ModeConstants.KIND_FIRST and a map from the keys "-" and "+" to signed
 * integer offsets, filled once in the constructor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class KeyOffsetTable {
    int defaultMode = 0;

    Map<String, Integer> offsets = null;

    public KeyOffsetTable() {
        this.defaultMode = ModeConstants.KIND_FIRST;
        this.offsets = new HashMap<String, Integer>();
        this.offsets.put("-", -45);
        this.offsets.put("+", 40);
    }
}

package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one wrapping counter and the latest data for each tap type, in plain HashMaps that the
 * manager touches only under its lock on this object.
 */
final class DeviceTapState {
    final Map<TapType, DeviceTapData> tapDataByType;
    final Map<TapType, CodedValueAccumulator> tapCounterByType;

    private DeviceTapState() {
        this.tapDataByType = new HashMap();
        this.tapCounterByType = new HashMap();
    }

    DeviceTapState(byte b) {
        this();
    }
}

/*
 * Shared int kind codes with many aliases. values() returns each distinct code from BIKE upward
 * exactly once, so aliases, NONE and GENERIC never appear in it.
 */
package unnamed;

/**
 * Kind codes of a workout (Workout.type), of a sport (DeviceType2.iconRes) and of a plug-in's state.
 * BIKE, TREADMILL and ROWER are 1, 2 and 3, as KettlerFragmentSwitchMap indexes them from 1. Names
 * that the callers use for the same kind share its code.
 */
public final class PluginState {
    /**
     * NONE (-1) and GENERIC (0) sit below the indexed kinds and are left out of VALUES.
     */
    public static final int NONE = -1;
    public static final int GENERIC = 0;
    /**
     * DEFAULT and GENERIC are the same value and compare equal.
     */
    public static final int DEFAULT = GENERIC;

    public static final int BIKE = 1;
    /** The TCP trainer's kind: a bike, as DeviceType2 gives its type id 5. */
    public static final int DISCONNECTED = BIKE;
    /** A bike that shows the wheel size and the physics model: every bike sport. */
    public static final int ICON_WHEEL = BIKE;
    public static final int PLUGIN = BIKE;
    public static final int READY = BIKE;

    public static final int TREADMILL = 2;
    public static final int RUNNER = TREADMILL;

    public static final int ROWER = 3;
    public static final int ROWING = ROWER;
    public static final int ROWING_MACHINE = ROWER;

    public static final int ELLIPTICAL = 4;
    public static final int RUNNER_EXTRA = ELLIPTICAL;

    public static final int FOOTPOD = 5;
    public static final int RUNNER_ALT = FOOTPOD;

    public static final int SLOPE = 6;
    public static final int SPEED = 7;
    public static final int DISTANCE = 8;
    public static final int HEART_RATE = 9;
    public static final int BIKE_POWER = 10;
    public static final int ANT_PLUS_TRAINER = 11;
    public static final int SMARTHOME = 12;
    /**
     * No constant uses 13, so IDLE is 14, and an array indexed by code needs length 15.
     */
    public static final int IDLE = 14;

    /**
     * Each distinct code appears here once; a new kind added to the class but not to this array is
     * missed by values().
     */
    private static final int[] VALUES = {BIKE, TREADMILL, ROWER, ELLIPTICAL, FOOTPOD, SLOPE, SPEED, DISTANCE,
            HEART_RATE, BIKE_POWER, ANT_PLUS_TRAINER, SMARTHOME, IDLE};

    private PluginState() {
    }

    /** The kinds from 1 on, in their order. */
    public static int[] values() {
        // A clone is returned so that callers can't reorder or overwrite the shared array.
        return VALUES.clone();
    }
}

package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for a workout session. The id arrays below hold DeviceType2.id values, so a new device id
 * must be added in both places.
 */
public abstract class Workout {
	/** Debug tag */
	@SuppressWarnings("all")
	private static final String TAG = Workout.class.getSimpleName();

    /** Kinetic sensor ids that use iConsole protocol */
    public final static int ICONSOLE_IDS[] = {
        17,
        18,
        19,
        20,
        21
    };

    /** Kinetic sensor ids that use BH protocol */
    public final static int BH_IDS[] = {
        6,
        7,
        8,
        9,
        30
    };

    /** all Bluetooth footpod device ids */
    public final static int BTLE_FOOTPOD_IDS[] = {
        16,
        22,
        23,
        24
    };

    /** all Bluetooth Kettler device ids */
    public final static int KETTLER_IDS[] = {
        26,
        27
    };

    /** Whether or not the workout is active */
	public boolean active = true;

    /** Last power reading */
    protected float lastPower = 0f;

    /** Last cadence reading */
    protected float lastCadence = 0f;

    /** Current slope value */
    public float slope = -1;

    /** Slope from previous update */
    public float previousSlope = 0;

    /** Workout start time */
    public long startTime = System.currentTimeMillis();

    /** Current speed value */
	public float speed = 0.0f;

    /** Speed value from prior state */
	public float previousSpeed = 0.0f;

    /** Current heart rate value */
    protected float heartRate = 0.0f;

    /** Heart rate value from prior state */
    protected float previousHeartRate = 0.0f;

    /** Current feature status */
    public Map<FeatureType, Boolean> featureEnabled = new HashMap<FeatureType, Boolean>();

    /** Which features are requested */
    public Map<FeatureType, Boolean> featureRequested = new HashMap<FeatureType, Boolean>();

    /** callback to call when an event happens */
    public EquipmentEventListener listener = null;

	public boolean finished = false;

    /** Set on a machine that EquipmentDetector found on its link. */
    public boolean autoDetected = false;
	
	public boolean running = false;
	
	public int defaultAge = 30;
    public int defaultHeight = 175;
    public boolean autoAdvance = true;
    public int defaultWeight = 85;
    public int maxSlope = 10;

    /** Optional target speed */
	public float targetSpeed = -1f;

    /** Optional workout cadence target */
    public float targetCadence = -1f;

    /** Wheel circumference */
    public float wheelCircumference = 2096f;

    /** Equipment levels */
    public List<EquipmentLevel> levels = null;

    /** Current active index into levels */
	public int levelIndex = 0;

    /** last level index, only updated with new levels */
	protected int lastLevelIndex = -1;

    /** Offset added to sample timestamps */
	private int timeOffset = 0;

    /** Whether or not this workout has levels */
    public boolean hasLevels = true;

    /** Workout type */
    public int type = PluginState.GENERIC;

    /** Whether the ride drives this equipment; releaseControl hands it back at a flat slope. */
    public boolean controllable = true;

    /**
     * Every FeatureType must be a key in both maps: updateFeature unboxes the stored Boolean, and
     * a missing key would throw NullPointerException.
     */
    public Workout() {
        // Map features to 'false' enabled and requested values
        for (FeatureType feature : FeatureType.values()) {
            featureEnabled.put(feature, false);
            featureRequested.put(feature, false);
        }
    }

    /**
     * Update a specific feature value
     * @param feature  the feature
     * @param fValue  the feature value
     */
    public void updateFeature(FeatureType feature, float fValue) {
        // Values for disabled features are dropped, and the previous values stay as they were.
        if (! featureEnabled.get(feature)) {
            // the respective feature is not currently enabled
            return;
        }
        // Only heart rate, slope and speed are stored, each keeping one step of history in its
        // previous field. All other features change nothing.
        switch(feature) {
            case FEATURE_CADENCE:

                break;
            case FEATURE_HEART_RATE:
                previousHeartRate = heartRate;
                heartRate = fValue;
                break;
            case FEATURE_POWER:

                break;
            case FEATURE_SLOPE:
                previousSlope = slope;
                slope = fValue;
                break;
            case FEATURE_SPEED:
                previousSpeed = speed;
                speed = fValue;
                break;
            default:
                break;
        }
    }
	
    /**
     * Called when the ride stops driving the equipment (waiting to start, or paused by a lost
     * connection): the slope goes back to flat.
     */
    public void releaseControl() {
        updateFeature(FeatureType.FEATURE_SLOPE, 0f);
    }

	/** Abstract methods */
    
    public abstract void onUpdate();

    /**
     * callback to start a workout
     */
    public abstract void begin();

    public abstract void onTick();
    /**
     * callback to end a workout
     */
    public abstract void onEnd();
	

    /**
     * A level matches when a < currentTime <= b, and the first match wins. Returns null with fewer
     * than two levels and while the level is unchanged. Example with levels (0,60] and (60,120]:
     * time 30 returns level 0, time 45 null, time 90 level 1.
     */
    public final EquipmentLevel findLevel(float currentTime) {
        if (levels != null && levels.size() > 1) {
            for (int l = 0; l < levels.size(); l++) {
                final EquipmentLevel level = levels.get(l);
                // With no match, levelIndex keeps its old value, so a first call still returns
                // levels.get(0).
                if (currentTime > level.a && currentTime <= level.b) {
                    levelIndex = l;
                    break;
                }
            }

            /** only update on new level */
            if (lastLevelIndex == levelIndex)
                return null;

            // reset() leaves this untouched, so a restarted workout does not report the current
            // level again.
            lastLevelIndex = levelIndex;
            return levels.get(levelIndex);
        }
        else return null;
    }
	
	

    /**
     * Resets the running state.
     */
    public void reset() {
        // Unlike pause and stop, the listener is not told.
        running = false;
    }

    /**
     * Sets the current state 'running' to false and
     * notifies the listener.
     */
    public final void pause() {
        running = false;
        if (listener != null) listener.onConnectionFailed();
    }

    /**
     * Sets the current state 'running' to true and
     * notifies the listener.
     */
    public final void start2() {
        running = true;
        if (listener != null) listener.onConnected();
    }

    /**
     * Sets the current state 'running' to false and
     * notifies the listener.
     */
    public final void stop() {
        running = false;
        if (listener != null) listener.onDisconnected();
    }
	
	/**
     * called from the workout to send a new workout sample.
     * this method will only fire an event if there is a registered callback at
     * point in time call to the method.
     */
    public final void emitSample(short j,int deltat, float speed, int heartrate, int cadence, float distance, short calorie) {
    	
    	lastCadence = cadence;
    	lastPower = calorie;
    	
        // speed here is the parameter, not the field. With no listener the sample is dropped, and
        // timeOffset shifts only the timestamp sent out.
        if (listener != null) {
            // add the time offset onto the current timestamp
            deltat += timeOffset;
            
            listener.onDeviceEvent(new DeviceEvent(j, deltat, speed, heartrate, cadence, distance, calorie));
        }
    }

    /**
     * asks the listener to flush any buffered events.
     * this method will only fire an event if there is a registered callback at
     * this point in time.
     */
    public final void flush() {
        if (listener != null) listener.onLevelChanged();
    }
}

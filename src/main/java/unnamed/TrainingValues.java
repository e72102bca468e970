/*
 * Singleton holding the latest training readings shared between the equipment listeners and their
 * readers, with -1 meaning no value, three lock flags that let an additional sensor own a value,
 * and a short list of recent distance values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TrainingValues
{

    /**
     * Starts every reading at -1 and the history with a single -1 entry.
     */
    private TrainingValues()
    {
        historySize = 5;
        power = -1;
        cadence = -1;
        speed = -1F;
        heartRate = -1;
        resistance = -1;
        distance = -1F;
        gear = -1;
        speedHistory = new ArrayList();
        power = -1;
        cadence = -1;
        speed = -1F;
        heartRate = -1;
        resistance = -1;
        distance = -1F;
        gear = -1;
        if (speedHistory.size() > historySize)
            speedHistory.remove(0);
        speedHistory.add(Float.valueOf(-1F));
    }

    public static TrainingValues getInstance()
    {
        if (instance == null)
            instance = new TrainingValues();
        return instance;
    }

    /**
     * Writes distance, not speed, and appends to the history; when the list already holds 6
     * entries the oldest goes first, so it never grows past 6.
     */
    public final void setSpeed(float f)
    {
        distance = f;
        if (speedHistory.size() > historySize)
            speedHistory.remove(0);
        speedHistory.add(Float.valueOf(f));
    }

    private static TrainingValues instance = null;
    short power;
    public int cadence;
    public float speed;
    public int heartRate;
    public int resistance;
    public float distance;
    public short gear;
    /**
     * EquipmentManager sets these while an additional sensor is attached; they keep the primary
     * equipment from writing heart rate (powerLocked), resistance (cadenceLocked), and distance
     * and gear (distanceLocked).
     */
    boolean powerLocked;
    boolean cadenceLocked;
    boolean distanceLocked;
    private final int historySize;
    public List<Float> speedHistory;

}

/*
 * Timestamped reading that pairs a time with a battery level; only toString exposes the level, and
 * it leaves out the time.
 */
package unnamed;

public final class BatteryData extends SensorData
{
    private final BatteryLevel batteryLevel;

    public BatteryData(Timestamp2 time, BatteryLevel batteryLevel)
    {
        super(time);
        this.batteryLevel = batteryLevel;
    }

    public final String toString()
    {
        return "Data [batteryLevel=" + this.batteryLevel + "]";
    }
}

/*
 * Timestamped elevation reading stored as a Distance. toString is its only accessor, and it
 * includes the time.
 */
package unnamed;

public final class ElevationData extends SensorData
{
    private final Distance elevation;

    public ElevationData(Timestamp2 time, Distance elevation)
    {
        super(time);
        this.elevation = elevation;
    }

    public final String toString()
    {
        return "ElevationData [elevation=" + this.elevation + ", getTime()=" + this.time + "]";
    }
}

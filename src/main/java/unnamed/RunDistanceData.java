/*
 * Timestamped running distance accumulated over a period. Both values are private and readable
 * only through toString, which prints them followed by the time.
 */
package unnamed;

public final class RunDistanceData extends SensorData
{
    private final Distance accumulatedDistance;
    private final Duration accumulationPeriod;

    public RunDistanceData(Timestamp2 time, Distance accumulatedDistance, Duration accumulationPeriod)
    {
        super(time);
        this.accumulatedDistance = accumulatedDistance;
        this.accumulationPeriod = accumulationPeriod;
    }

    public final String toString()
    {
        return "RunDistance.Data [accumulatedDistance=" + this.accumulatedDistance + ", accumulationPeriod=" + this.accumulationPeriod + ", getTime()=" + this.time + "]";
    }
}

/*
 * Timestamped heart rate reading: the current and average rates as AngularVelocity values, plus
 * the beats accumulated over a period. Only the current rate is public. The accumulated beats are
 * a double, so fractional counts are kept as given. toString prints all four fields and the time.
 */
package unnamed;

public final class HeartrateData extends SensorData
{
    public final AngularVelocity heartrate;
    private final AngularVelocity avgHeartrate;
    private final double accumulatedBeats;
    private final Duration accumulationPeriod;

    public HeartrateData(Timestamp2 time, AngularVelocity heartrate, AngularVelocity avgHeartrate, double accumulatedBeats, Duration accumulationPeriod)
    {
        super(time);
        this.heartrate = heartrate;
        this.avgHeartrate = avgHeartrate;
        this.accumulatedBeats = accumulatedBeats;
        this.accumulationPeriod = accumulationPeriod;
    }

    public final String toString()
    {
        return "Heartrate.Data [heartrate=" + this.heartrate + ", avgHeartrate=" + this.avgHeartrate + ", accumulatedBeats=" + this.accumulatedBeats + ", accumulationPeriod=" + this.accumulationPeriod + ", getTime()=" + this.time + "]";
    }
}

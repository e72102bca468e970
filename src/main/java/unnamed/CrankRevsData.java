/*
 * Timestamped crank revolution reading with a device-side time, a revolution count, crank speed,
 * and an accumulated count over a period. Two times are kept: the inherited time passed as
 * timestamp and a separate deviceTime. Only crankSpeed and accumulatedCrankRevs are public.
 * toString prints every field, under m-prefixed labels.
 */
package unnamed;

public final class CrankRevsData extends SensorData
{
    private final Timestamp2 deviceTime;
    private final int crankRevs;
    public final AngularVelocity crankSpeed;
    public final long accumulatedCrankRevs;
    private final Duration accumulatedCrankRevsPeriod;

    public CrankRevsData(Timestamp2 timestamp, Timestamp2 deviceTime, int crankRevs, AngularVelocity crankSpeed,
        long accumulatedCrankRevs, Duration accumulatedCrankRevsPeriod)
    {
        super(timestamp);

        this.deviceTime = deviceTime;
        this.crankRevs = crankRevs;
        this.crankSpeed = crankSpeed;
        this.accumulatedCrankRevs = accumulatedCrankRevs;
        this.accumulatedCrankRevsPeriod = accumulatedCrankRevsPeriod;
    }

    public final String toString()
    {
        return "Data [mAccumCrankRevs=" + this.accumulatedCrankRevs + ", mAccumCrankRevsPeriod=" + this.accumulatedCrankRevsPeriod + ", mCrankRevs=" + this.crankRevs + ", mCrankSpeed=" + this.crankSpeed + ", mDeviceTime=" + this.deviceTime + ", getTime()=" + this.time + "]";
    }
}

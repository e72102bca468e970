package unnamed;

public final class CrankRevsData extends SensorData
{
    private final TimeStamp deviceTime;
    private final int crankRevs;
    public final Cadence crankSpeed;
    public final long accumulatedCrankRevs;
    private final DataRate accumulatedCrankRevsPeriod;

    /**
     * Two clocks are kept: timestamp goes to SensorData.time and deviceTime is stored separately.
     * Only crankSpeed and accumulatedCrankRevs are public; the other fields appear only in
     * toString.
     */
    public CrankRevsData(TimeStamp timestamp, TimeStamp deviceTime, int crankRevs, Cadence crankSpeed,
        long accumulatedCrankRevs, DataRate accumulatedCrankRevsPeriod)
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

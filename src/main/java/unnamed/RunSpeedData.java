package unnamed;

/**
 * Current and average speed, plus the distance and time they accumulate over. Only the current
 * speed is public; the rest show in toString.
 */
public final class RunSpeedData extends SensorData
{
    public final Speed speed;
    private final Speed avgSpeed;
    private final Distance accumulatedDistance;
    private final Duration accumulationTime;

    public RunSpeedData(Timestamp2 time, Speed speed, Speed avgSpeed, Distance accumulatedDistance, Duration accumulationTime)
    {
        super(time);
        this.speed = speed;
        this.avgSpeed = avgSpeed;
        this.accumulatedDistance = accumulatedDistance;
        this.accumulationTime = accumulationTime;
    }

    public final String toString()
    {
        return "Data [speed=" + this.speed + ", avgSpeed=" + this.avgSpeed + ", accumulatedDistance=" + this.accumulatedDistance + ", accumulationTime=" + this.accumulationTime + ", getTime()=" + this.time + "]";
    }
}

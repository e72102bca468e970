package unnamed;

/**
 * Plain value pair that holds its own time rather than extending SensorData.
 */
public final class SpeedSample
{
    public final TimeStamp time;
    public final Speed speed;

    public SpeedSample(TimeStamp time, Speed speed)
    {
        this.time = time;
        this.speed = speed;
    }

    public final String toString()
    {
        return "Data [time=" + this.time + ", speed=" + this.speed + "]";
    }
}

package unnamed;

/**
 * Pairs a timestamp with a speed in two public final fields; toString prints both.
 */
public final class SpeedSample
{
    public final Timestamp2 time;
    public final Speed speed;

    public SpeedSample(Timestamp2 time, Speed speed)
    {
        this.time = time;
        this.speed = speed;
    }

    public final String toString()
    {
        return "Data [time=" + this.time + ", speed=" + this.speed + "]";
    }
}

package unnamed;

/**
 * Timestamped stride length stored as a private Distance. toString is the only way to read it, and
 * it includes the time.
 */
public final class StrideLengthData extends SensorData
{
    private final Distance strideLength;

    public StrideLengthData(Timestamp2 time, Distance strideLength)
    {
        super(time);
        this.strideLength = strideLength;
    }

    public final String toString()
    {
        return "Data [strideLength=" + this.strideLength + ", getTime()=" + this.time + "]";
    }
}

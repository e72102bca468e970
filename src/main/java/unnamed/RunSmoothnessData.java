/*
 * Timestamped smoothness score with an int colour and an attached RunMotionData. toString prints
 * only smoothness and colour, leaving out the motion data and the time.
 */
package unnamed;

public final class RunSmoothnessData extends SensorData
{
    private final double smoothness;
    private final int color;
    private final RunMotionData motionData;

    public RunSmoothnessData(Timestamp2 time, double smoothness, int color, RunMotionData motionData)
    {
        super(time);
        this.smoothness = smoothness;
        this.color = color;
        this.motionData = motionData;
    }

    public final String toString()
    {
        return "RunSmoothness.Data [smoothness=" + this.smoothness + ", color=" + this.color + "]";
    }
}

/*
 * Timestamped running motion reading: a device-side time, a motion count, the step rate, three
 * per-axis motion power values, the average ground contact time and the average vertical
 * oscillation. Only the three power doubles are public. toString labels the fields with m-prefixed
 * names in alphabetical order and leaves out the inherited time.
 */
package unnamed;

public final class RunMotionData extends SensorData
{
    private final Timestamp2 deviceTime;
    private final long motionCount;
    private final AngularVelocity stepRate;
    public final double motionPowerX;
    public final double motionPowerY;
    public final double motionPowerZ;
    private final Duration avgGroundContactTime;
    private final Distance avgVerticalOscillation;

    /**
     * Nine arguments in a fixed order; the three power doubles are told apart only by position, X
     * then Y then Z.
     */
    public RunMotionData(Timestamp2 time, Timestamp2 deviceTime, long motionCount, AngularVelocity stepRate, double motionPowerX, double motionPowerY, double motionPowerZ, Duration avgGroundContactTime, Distance avgVerticalOscillation)
    {
        super(time);
        this.deviceTime = deviceTime;
        this.motionCount = motionCount;
        this.stepRate = stepRate;
        this.motionPowerX = motionPowerX;
        this.motionPowerY = motionPowerY;
        this.motionPowerZ = motionPowerZ;
        this.avgGroundContactTime = avgGroundContactTime;
        this.avgVerticalOscillation = avgVerticalOscillation;
    }

    public final String toString()
    {
        return "Data [mAvgGroundContactTime=" + this.avgGroundContactTime + ", mAvgVerticalOscillation=" + this.avgVerticalOscillation + ", mDeviceTime=" + this.deviceTime + ", mMotionCount=" + this.motionCount + ", mMotionPowerX=" + this.motionPowerX + ", mMotionPowerY=" + this.motionPowerY + ", mMotionPowerZ=" + this.motionPowerZ + ", mStepRate=" + this.stepRate + "]";
    }
}

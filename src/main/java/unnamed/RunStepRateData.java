/*
 * Timestamped step rate reading that stores accumulated steps twice, as an AngularVelocity and as
 * a plain double, along with the period they cover.
 */
package unnamed;

public final class RunStepRateData extends SensorData
{
    private final AngularVelocity stepRate;
    private final AngularVelocity accumulatedSteps;
    private final double accumulatedStepsValue;
    private final Duration accumulationPeriod;

    public RunStepRateData(Timestamp2 time, AngularVelocity stepRate, AngularVelocity accumulatedSteps, double accumulatedStepsValue, Duration accumulationPeriod)
    {
        super(time);
        this.stepRate = stepRate;
        this.accumulatedSteps = accumulatedSteps;
        this.accumulatedStepsValue = accumulatedStepsValue;
        this.accumulationPeriod = accumulationPeriod;
    }

    public final String toString()
    {
        // Prints the double rather than the AngularVelocity field, through the shared "#.00"
        // format: 1234.5 shows as 1234.50 and 0.5 as .50.
        return "RunStepRate.Data [stepRate=" + this.stepRate + ", accumulatedSteps=" + FORMAT.format(this.accumulatedStepsValue) + ", accumulationPeriod=" + this.accumulationPeriod + ", getTime()=" + this.time + "]";
    }
}

/*
 * Timestamped step count, kept as a long and accumulated over a period. Both values are private
 * and appear only in toString, along with the time.
 */
package unnamed;

public final class RunStepsData extends SensorData
{
    private final long accumulatedSteps;
    private final Duration accumulationPeriod;

    public RunStepsData(Timestamp2 time, long accumulatedSteps, Duration accumulationPeriod)
    {
        super(time);
        this.accumulatedSteps = accumulatedSteps;
        this.accumulationPeriod = accumulationPeriod;
    }

    public final String toString()
    {
        return "RunSteps.Data [accumulatedSteps=" + this.accumulatedSteps + ", accumulationPeriod=" + this.accumulationPeriod + ", getTime()=" + this.time + "]";
    }
}

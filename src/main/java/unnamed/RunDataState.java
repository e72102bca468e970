/*
 * Mutable holder for one RunDataManager's counters and its latest record per metric. handlePacket
 * touches its fields only while holding this object's lock.
 */
package unnamed;

final class RunDataState
{
    CodedValueAccumulator distanceCounter;
    RunDistanceData runDistance;
    RateIntegrator stepRateCounter;
    RateIntegrator speedCounter;
    RunSpeedData runSpeed;
    CodedValueAccumulator stepsCounter;
    RunStepsData runSteps;
    RunStepRateData runStepRate;
    StrideLengthData runStride;
    final RunDataManager owner;
    
    private RunDataState(final RunDataManager owner) {
        this.owner = owner;
    }

    /**
     * The byte parameter carries nothing.
     */
    RunDataState(final RunDataManager owner, final byte unused) {
        this(owner);
    }
}

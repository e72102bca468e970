package unnamed;

/*package*/ final class MotionState {

    /**
     * MotionHelper reads and writes all fields under this object's lock.
     */
    TimestampTracker window;
    MacPacket lastSample;
    RunMotionData runMotionData;

    /**
     * Keep the state for the smoothness calculations.
     * <p>
     * Smoothness is calculated from the speed of the speed provider and the run motion data.
     */
    SmoothnessSource speedProvider;
    boolean speedReady;
    /**
     * Running sum of wrapped count deltas since the first packet.
     */
    int totalCount;
    RunSmoothnessData smoothnessData;


    final MotionHelper owner;

    MotionState(MotionHelper owner) {
        this.owner = owner;
    }
}

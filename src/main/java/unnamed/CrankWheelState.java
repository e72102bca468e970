/*
 * Mutable per-stream state shared under one lock; null trackers mean that stream has not been
 * seeded yet.
 */
package unnamed;

final class CrankWheelState {
    TimestampTracker crankTracker;
    CodedValueAccumulator crankCounter;
    int crankRevsPerMin;
    CrankRevsData crankData;
    TimestampTracker wheelTracker;
    CodedValueAccumulator wheelCounter;
    int wheelRevsPerMin;
    WheelData wheelData;

    private CrankWheelState() {
    }

    CrankWheelState(byte b) {
        this();
    }
}

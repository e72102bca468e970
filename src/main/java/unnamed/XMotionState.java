/*
 * Holds the accumulators, timestamp tracker, last packet and latest snapshot that XMotionManager
 * mutates while holding this object's lock.
 */
package unnamed;

final class XMotionState {
    MamPacket lastPacket;
    CodedValueAccumulator speedFilter;
    CodedValueAccumulator xFilter;
    CodedValueAccumulator yFilter;
    CodedValueAccumulator zFilter;
    TimestampTracker txMacStats;
    OrientationData xMotionData;

    private XMotionState() {
    }

    XMotionState(byte ignored) {
        this();
    }
}

/*
 * Sensor reading for orientation and motion: motion count, last motion device time, three
 * accumulated durations and the current DeviceOrientation, stamped with the time given to
 * SensorData.
 */
package unnamed;

public final class OrientationData extends SensorData {
    private final long accumMotionCount;
    private final Timestamp2 lastMotionDeviceTime;
    private final Duration accumMovingTime;
    private final Duration accumCorrectPosTime;
    private final Duration accumIncorrectPosTime;
    private final DeviceOrientation deviceOrientation;

    /**
     * Stores each argument as given; this class checks no ranges or nulls.
     */
    public OrientationData(final Timestamp2 time, long accumMotionCount, Timestamp2 lastMotionDeviceTime,
                           Duration accumMovingTime, Duration accumCorrectPosTime, Duration accumIncorrectPosTime,
                           final DeviceOrientation deviceOrientation) {
        super(time);
        this.accumMotionCount = accumMotionCount;
        this.lastMotionDeviceTime = lastMotionDeviceTime;
        this.accumMovingTime = accumMovingTime;
        this.accumCorrectPosTime = accumCorrectPosTime;
        this.accumIncorrectPosTime = accumIncorrectPosTime;
        this.deviceOrientation = deviceOrientation;
    }

    /**
     * Lists fields alphabetically rather than in declaration order, and prints the inherited time
     * field under the label getTime().
     */
    @Override
    public final String toString() {
        return "Data [accumCorrectPosTime=" + this.accumCorrectPosTime + ", accumIncorrectPosTime="
                + this.accumIncorrectPosTime + ", accumMotionCount=" + this.accumMotionCount + ", accumMovingTime="
                + this.accumMovingTime + ", deviceOrientation=" + this.deviceOrientation + ", lastMotionDeviceTime="
                + this.lastMotionDeviceTime + ", getTime()=" + this.time + ']';
    }
}

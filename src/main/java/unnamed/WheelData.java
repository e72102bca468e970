/*
 * Sensor reading for a wheel: device time, revolution count, wheel speed, accumulated revolutions
 * and their accumulated period, stamped with SensorData's time. Only accumWheelRevs and wheelSpeed
 * are public, and the rest appear only in toString.
 */
package unnamed;

public final class WheelData extends SensorData {
    public final long accumWheelRevs;
    public final AngularVelocity wheelSpeed;
    private final Timestamp2 deviceTime;
    private final long wheelRevs;
    private final Duration accumWheelRevsPeriod;

    public WheelData(final Timestamp2 time, final Timestamp2 deviceTime, final long wheelRevs, final AngularVelocity wheelSpeed,
                     final long accumWheelRevs, final Duration accumWheelRevsPeriod) {
        super(time);
        this.deviceTime = deviceTime;
        this.wheelRevs = wheelRevs;
        this.wheelSpeed = wheelSpeed;
        this.accumWheelRevs = accumWheelRevs;
        this.accumWheelRevsPeriod = accumWheelRevsPeriod;
    }

    /**
     * Labels carry an m prefix that the field names lack, so searching log text by field name
     * misses them.
     */
    @Override
    public final String toString() {
        return "Data [mAccumWheelRevs=" + this.accumWheelRevs + ", mAccumWheelRevsPeriod=" + this.accumWheelRevsPeriod
                + ", mDeviceTime=" + this.deviceTime + ", mWheelRevs=" + this.wheelRevs + ", mWheelSpeed="
                + this.wheelSpeed + ", getTime()=" + this.time + ']';
    }
}

/*
 * An immutable sample of seven machine readings, built once per emitted sample.
 */
package unnamed;

/**
 * One sample as Workout.emitSample sends it, the values in the order it takes them; -1 means no
 * value.
 */
public class DeviceEvent {
    /**
     * Power and gear are shorts; like the other values, -1 stands for no reading.
     */
    public final short power;
    public final int cadence;
    public final float speed;
    public final int heartRate;
    public final int resistance;
    public final float distance;
    public final short gear;

    public DeviceEvent(short power, int cadence, float speed, int heartRate, int resistance, float distance, short gear) {
        this.power = power;
        this.cadence = cadence;
        this.speed = speed;
        this.heartRate = heartRate;
        this.resistance = resistance;
        this.distance = distance;
        this.gear = gear;
    }
}

/*
 * Immutable packet holding three spindown measurements, set once through the constructor and read
 * through final getters; toString prints them under the packet type's name.
 */
package unnamed;

/**
 * Result of a trainer's spindown (CPMCPW_SpindownResultPacket): how far, how fast and at what
 * cadence the wheel ran down.
 */
public class SpindownResult extends Packet {
    private final float distance;
    private final float speed;
    /**
     * Cadence is a whole number, while distance and speed are floats.
     */
    private final int cadence;

    public SpindownResult(float distance, float speed, int cadence) {
        // The packet type is fixed here, so callers pass only the measurements.
        super(PacketType.CPMCPW_SpindownResultPacket);
        this.distance = distance;
        this.speed = speed;
        this.cadence = cadence;
    }

    public final float getDistance() {
        return distance;
    }

    public final float getSpeed() {
        return speed;
    }

    public final int getCadence() {
        return cadence;
    }

    @Override
    public String toString() {
        return "CPMCPW_SpindownResultPacket [distance=" + distance + ", speed=" + speed + ", cadence=" + cadence + "]";
    }
}

package unnamed;

/**
 * Getter-only interface: cadence as an int, speed and distance as floats.
 */
public interface DeviceCapabilities
{
    int getCadence();

    float getSpeed();

    float getDistance();
}

package unnamed;

/**
 * Capability taking a wheel revolution callback and exposing a WheelData source.
 */
public interface SpeedListener
    extends CapabilityHandler
{
    void setSpeedCallback(WheelRevsListener speedChanged);

    WheelData getSpeedSource();
}

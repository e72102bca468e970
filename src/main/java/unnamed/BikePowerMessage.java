package unnamed;

/**
 * Capability offering a bike power reading getter and a listener setter.
 */
public interface BikePowerMessage
    extends CapabilityHandler
{
    BikePowerData getBikePower();

    void setBikePowerListener(BikePowerListener listener);
}

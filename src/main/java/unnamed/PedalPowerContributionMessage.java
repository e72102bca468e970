package unnamed;

/**
 * Capability interface that declares nothing beyond CapabilityHandler.
 */
public interface PedalPowerContributionMessage
    extends CapabilityHandler
{
}

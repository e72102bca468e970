package unnamed;

/**
 * Marker interface; declares no members beyond those of CapabilityHandler.
 */
public interface CrankMessage
    extends CapabilityHandler
{
}

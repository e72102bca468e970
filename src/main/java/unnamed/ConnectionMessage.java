package unnamed;

/**
 * The Connection capability of a device (ConnectionHelper); it adds no members to CapabilityHandler.
 */
public interface ConnectionMessage
    extends CapabilityHandler
{
}

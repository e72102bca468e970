package unnamed;

/**
 * Capability returning one device information string, chosen by an InfoKey.
 */
public interface DeviceInfoCapability
    extends CapabilityHandler
{
    String getInfo(InfoKey what);
}

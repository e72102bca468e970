package unnamed;

/**
 * Registers a CrankRevsListener and exposes a CrankRevsData getter, as StatusListener does.
 */
public interface CrankMessage
    extends CapabilityHandler, StatusListener
{
}

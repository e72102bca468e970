package unnamed;

/**
 * Capability offering a heart rate reading getter and a listener setter.
 */
public interface HeartrateMessage
    extends CapabilityHandler
{
    HeartrateData getHeartrateData();

    void setHeartrateListener(HeartrateListener listener);
}

/*
 * Timestamped tap reading that holds the tap type and an accumulated tap count. Both fields are
 * private and shown only by toString, which leaves out the time.
 */
package unnamed;

public final class DeviceTapData extends SensorData
{
    private final TapType tapType;
    private final long accumulatedTaps;

    public DeviceTapData(Timestamp2 time, TapType tapType, long accumulatedTaps)
    {
        super(time);
        this.tapType = tapType;
        this.accumulatedTaps = accumulatedTaps;
    }

    public final String toString()
    {
        return "DeviceTap.Data [tapType=" + this.tapType + ", accumulatedTaps=" + this.accumulatedTaps + "]";
    }
}

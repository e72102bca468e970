/*
 * Timestamped reading of accumulated torque, the period it covers and a TorqueSource. The
 * constructor takes the period before the source. toString prints torque and source only, leaving
 * out both the period and the time.
 */
package unnamed;

public final class BikeTorqueData extends SensorData
{
    private final Torque accumulatedTorque;
    private final TorqueSource accumulatedTorqueSource;
    private final Duration accumulationPeriod;

    public BikeTorqueData(Timestamp2 time, Torque accumulatedTorque, Duration accumulationPeriod,
        TorqueSource accumulatedTorqueSource)
    {
        super(time);
        this.accumulatedTorque = accumulatedTorque;
        this.accumulatedTorqueSource = accumulatedTorqueSource;
        this.accumulationPeriod = accumulationPeriod;
    }

    public final String toString()
    {
        return "Data [accumulatedTorque=" + this.accumulatedTorque + ", accumulatedTorqueSource="
            + this.accumulatedTorqueSource + "]";
    }
}

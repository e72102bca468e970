/*
 * Timestamped reading of accumulated energy. The value is private and appears only in toString,
 * which leaves out the time.
 */
package unnamed;

public final class BikeEnergyData extends SensorData
{
    private final Energy accumulatedEnergy;

    public BikeEnergyData(Timestamp2 time, Energy accumulatedEnergy)
    {
        super(time);
        this.accumulatedEnergy = accumulatedEnergy;
    }

    public final String toString()
    {
        return "Data [accumulatedEnergy=" + this.accumulatedEnergy + "]";
    }
}

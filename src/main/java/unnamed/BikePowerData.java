/*
 * Base timestamped bike power reading. instantaneousPower is public and final, and the balance
 * subclasses reuse it in their own toString.
 */
package unnamed;

public class BikePowerData extends SensorData
{
    public final Power instantaneousPower;

    public BikePowerData(Timestamp2 time, Power instantaneousPower)
    {
        super(time);
        this.instantaneousPower = instantaneousPower;
    }

    public String toString()
    {
        return "BikePower.Data [instantaneousPower=" + this.instantaneousPower + ", getTime()=" + this.time + "]";
    }
}

/*
 * Extends a bike power reading with the pedal power balance as a percentage. The percent field is
 * package-visible, so BikePedalPowerContributionData can split the power into left and right
 * shares from it.
 */
package unnamed;

public class BikePedalPowerBalanceData extends BikePowerData
{
    final float pedalPowerBalancePercent;

    public BikePedalPowerBalanceData(Timestamp2 time, Power instantaneousPower, float pedalPowerBalancePercent)
    {
        super(time, instantaneousPower);

        this.pedalPowerBalancePercent = pedalPowerBalancePercent;
    }

    public String toString()
    {
        return "BikePedalPowerBalance.Data [pedalPowerBalancePercent=" + this.pedalPowerBalancePercent + ", getInstantaneousPower()=" + this.instantaneousPower + ", getTime()=" + this.time + "]";
    }
}

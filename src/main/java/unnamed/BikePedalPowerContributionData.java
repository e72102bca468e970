/*
 * Adds no state to the balance reading; its toString reports the balance as left and right power
 * shares.
 */
package unnamed;

public final class BikePedalPowerContributionData extends BikePedalPowerBalanceData
{
    public BikePedalPowerContributionData(Timestamp2 time, Power instantaneousPower, float pedalPowerBalancePercent)
    {
        super(time, instantaneousPower, pedalPowerBalancePercent);
    }

    public final String toString()
    {
        // The left share is power × percent / 100, and the right share takes the remainder: 250 W
        // at 40 percent gives 100 W left, 150 W right and 60 percent right.
        return "BikePedalPowerContribution.Data [getLeftPedalPowerContribution()=" + Power.fromWatts(this.instantaneousPower.watts * (double)this.pedalPowerBalancePercent / 100.0D) + ", getLeftPedalPowerContributionPercent()=" + this.pedalPowerBalancePercent + ", getRightPedalPowerContribution()=" + Power.fromWatts(this.instantaneousPower.watts * (100.0D - (double)this.pedalPowerBalancePercent) / 100.0D) + ", getRightPedalPowerContributionPercent()=" + (100.0F - this.pedalPowerBalancePercent) + ", getPedalPowerBalancePercent()=" + this.pedalPowerBalancePercent + ", getInstantaneousPower()=" + this.instantaneousPower + ", getTime()=" + this.time + "]";
    }
}

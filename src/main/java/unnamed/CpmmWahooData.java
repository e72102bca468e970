/*
 * Mutable field holder for CpmmWahooPacket, which reads and writes it under a lock on the
 * instance. Each has flag says whether its values were present; otherwise they are zero. toString
 * lists every field, and the packet's toString embeds it.
 */
package unnamed;

final class CpmmWahooData {
  boolean hasPedalPowerBalance;
  float   pedalPowerBalancePercent;
  boolean hasAccumulatedTorque;
  int     accumulatedTorque;
  boolean hasWheelRevs;
  long    wheelRevs;
  int     wheelRevsTicks;
  boolean hasCrankRevs;
  int     crankRevs;
  int     crankRevsTicks;

  @Override
  public String toString() {
    return "MustLock [hasPedalPowerBalance=" + this.hasPedalPowerBalance + ", pedalPowerBalancePercent=" + this.pedalPowerBalancePercent + ", hasAccumulatedTorque=" + this.hasAccumulatedTorque
           + ", accumulatedTorque_1_32Nm=" + this.accumulatedTorque + ", hasWheelRevs=" + this.hasWheelRevs + ", wheelRevs=" + this.wheelRevs + ", wheelRevsTicks_1_1024Sec=" + this.wheelRevsTicks
           + ", hasCrankRevs=" + this.hasCrankRevs + ", crankRevs=" + this.crankRevs +", crankRevsTicks_1_1024Sec="
           + this.crankRevsTicks + "]";
  }
}

/*
 * Mutable field holder filled by CpmmStandardPacket's decoder or setters and accessed under a lock
 * on the instance. Each has flag tells whether the values after it were present; absent values
 * stay zero, and torqueSource stays null.
 */
package unnamed;

final class CpmmStandardData {
  boolean             hasPedalPowerBalance;
  boolean             hasPedalPowerBalanceRight;
  float               pedalPowerBalancePercent;
  boolean             hasWheelRevs;
  long                wheelRevs;
  int                 wheelRevsTicks;
  boolean             hasCrankRevs;
  int                 crankRevs;
  int                 crankRevsTicks;
  /**
   * One flag covers both the left and the right value of each pair.
   */
  boolean             hasLeftTorqueEffectiveness;
  int                 leftTorqueEffectiveness;
  int                 rightTorqueEffectiveness;
  boolean             hasLeftPedalSmoothness;
  double              leftPedalSmoothness;
  double              rightPedalSmoothness;
  boolean             hasMaxMinPower;
  int                 maximumPower;
  int                 minimumPower;
  boolean             hasPeakTorque;
  int                 peakTorque;
  boolean             hasAverageTorque;
  int                 averageTorque;
  boolean             hasAccumulatedTorque;
  int                 accumulatedTorque;
  TorqueSource        torqueSource;
  boolean             hasSequenceNumber;
  int                 sequenceNumber;
}

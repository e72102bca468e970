/*
 * Holds the latest bike power readings shared by BikePowerSensor's receivers, which read and write
 * it only while synchronized on this object.
 */
package unnamed;

final class BikePowerState
{
  long crankTorqueEventCount;
  Integer crankTorqueFrequency;
  Integer crankTorquePeriod;
  Long wheelTorqueEventValue;
  Integer wheelTorqueValue;
  long wheelTorqueEventCount;
  long ctfEventCount;
  long powerOnlyEventCount;
  boolean pedalPowerIsCombined;
  Integer accumulatedTorqueTicks;
  TorqueSource torqueSource;
  int instantaneousPower;
  long lastPublishedPowerEventCount;
  Float leftPedalPowerPercent;
  final BikePowerSensor owner;
  
  BikePowerState(BikePowerSensor sensor)
  {
    owner = sensor;
    // Event counts start at -1 so any non-negative first count is treated as new. Boxed fields
    // left null mean "not yet received" and are skipped when a packet is built.
    crankTorqueEventCount = -1L;
    wheelTorqueEventCount = -1L;
    ctfEventCount = -1L;
    lastPublishedPowerEventCount = -1L;
    powerOnlyEventCount = -1L;
    instantaneousPower = -1;
    pedalPowerIsCombined = false;
    leftPedalPowerPercent = null;
    accumulatedTorqueTicks = null;
    torqueSource = TorqueSource.UNKNOWN;
    wheelTorqueEventValue = null;
    wheelTorqueValue = null;
    crankTorquePeriod = null;
    crankTorqueFrequency = null;
  }
}

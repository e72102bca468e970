/*
 * Combines raw CTF event counts with CTF-calculated torque into a running torque total and hands
 * it to BikePowerSensor as crank torque. Each input is stored as it arrives. When the other input
 * then arrives with the same timestamp, the pair is folded into the total. All state sits in
 * accumulator, which also serves as the lock.
 */
package unnamed;

import java.math.BigDecimal;

final class TorqueAccumulator
{
  private final TorqueAccumulatorState accumulator = new TorqueAccumulatorState(this);
  final BikePowerSensor owner;
  
  /**
   * Adds calculatedTorque once for each CTF event elapsed since the last fold, so with last 10,
   * latest 13 and torque 2.5 the total grows by 7.5. The first fold, marked by -1, takes
   * calculatedTorque as the starting total instead. Nothing happens when the CTF count has not
   * moved.
   */
  private void updateAccumulatedTorque()
  {
    synchronized (accumulator)
    {
      if ((accumulator.calculatedTorque == null) || (accumulator.lastAccumulatedCtfData == accumulator.latestCtfData)) {
        return;
      }
      if (-1L == accumulator.lastAccumulatedCtfData)
      {
        accumulator.lastAccumulatedCtfData = accumulator.latestCtfData;
        accumulator.accumulatedTorque = accumulator.calculatedTorque;
      }
      else
      {
        long events = accumulator.latestCtfData - accumulator.lastAccumulatedCtfData;
        accumulator.lastAccumulatedCtfData = accumulator.latestCtfData;
        accumulator.accumulatedTorque = accumulator.accumulatedTorque.add(accumulator.calculatedTorque.multiply(new BigDecimal(events)));
        owner.logger.error("TorqueAccumulator.updateAccumulatedTorque: Using " + accumulator.calculatedTorque + " for " + events + " events.");
      }
      BigDecimal torque = accumulator.accumulatedTorque;
      owner.logger.error("TorqueAccumulator.createCrankTorquePacket: " + torque);
      owner.setAccumulatedTorque(torque, TorqueSource.CRANK);
    }
  }
  
  TorqueAccumulator(BikePowerSensor sensor)
  {
    owner = sensor;
  }
  
  // Raw CTF data and calculated torque with the same timestamp are combined
  final void setRawCtfData(long timestamp, long ctfData)
  {
    synchronized (accumulator)
    {
      owner.logger.error("TorqueAccumulator.setRawCtfData: " + timestamp + ":" + ctfData);
      accumulator.latestCtfData = ctfData;
      // A matching timestamp means calculated torque for this moment is already stored; otherwise
      // this timestamp is remembered while waiting for it.
      if (timestamp == accumulator.lastCalculatedEventCount)
      {
        updateAccumulatedTorque();
      }
      else
      {
        accumulator.lastCalculatedEventCount = timestamp;
        return;
      }
    }
  }
  
  final void setCalculatedTorque(long timestamp, BigDecimal torque)
  {
    synchronized (accumulator)
    {
      owner.logger.error("TorqueAccumulator.setCalculatedTorque: " + timestamp + ":" + torque);
      accumulator.calculatedTorque = torque;
      // Same pairing as setRawCtfData from the other side. The stored timestamp is not reset after
      // a match, so a later input with the same timestamp folds again only if the CTF count has
      // moved.
      if (timestamp == accumulator.lastCalculatedEventCount)
      {
        updateAccumulatedTorque();
      }
      else
      {
        accumulator.lastCalculatedEventCount = timestamp;
        return;
      }
    }
  }
}

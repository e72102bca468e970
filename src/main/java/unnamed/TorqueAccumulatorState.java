/*
 * Holds TorqueAccumulator's running total and pairing marks; -1 means no CTF count has been folded
 * and no timestamp has been seen, and both torques start at zero.
 */
package unnamed;

import java.math.BigDecimal;

final class TorqueAccumulatorState
{
  BigDecimal accumulatedTorque;
  long lastAccumulatedCtfData;
  long lastCalculatedEventCount;
  BigDecimal calculatedTorque;
  long latestCtfData;
  final TorqueAccumulator owner;
  
  TorqueAccumulatorState(TorqueAccumulator torqueAccumulator)
  {
    owner = torqueAccumulator;
    accumulatedTorque = BigDecimal.ZERO;
    lastAccumulatedCtfData = -1L;
    lastCalculatedEventCount = -1L;
    calculatedTorque = BigDecimal.ZERO;
  }
}

package unnamed;

/**
 * The result of a power meter's manual zero calibration, as CyclePowerMeterControlService and
 * CyclePowerMeterPcc hand it to their listeners.
 */
public interface CalibrationResult {
}

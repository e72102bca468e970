package unnamed;

/**
 * The result of a power meter's manual zero (offset) calibration: SensorOffsetPacket over
 * Bluetooth LE, ManualZeroCalibrationResult over ANT+. It is shown through toString.
 */
public interface CalibrationResult {
}

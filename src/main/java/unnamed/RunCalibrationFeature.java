/*
 * Declares start, stop and reset of a device's running calibration; each returns an UpgradeResult
 * that the caller must check for null.
 */
package unnamed;

/**
 * The running calibration that a device offers with its RunCalibration capability: a run against a
 * reference speed source (GPS when none is given), a stop, and a reset of the stored calibration.
 * The results are BUSY, SUCCESS or CONNECTION_ERROR, or null when the event has no answer.
 */
public interface RunCalibrationFeature {

    UpgradeResult startCalibration(SmoothnessSource reference);

    UpgradeResult stopCalibration();

    UpgradeResult resetCalibration();
}

/*
 * Shared ActivityControlManager state; every access there synchronizes on this instance.
 */
package unnamed;

final class ActivityControlState {
    MeasureMode activityType;
    CalibrationData calibrationData;
    MeasureMode pendingType;
    byte[] pendingCalibrationBytes;
}

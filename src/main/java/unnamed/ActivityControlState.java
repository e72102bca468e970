package unnamed;

/**
 * Mutable state of ActivityControlManager. Every shown access locks this instance.
 */
final class ActivityControlState {
    ActivityType activityType;
    CalibrationData calibrationData;
    ActivityType pendingType;
    byte[] pendingCalibrationBytes;
}

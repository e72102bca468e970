/*
 * Holds mutable calibration fields. The phase starts at READY, and the other fields start null
 * until code assigns them.
 */
package unnamed;

final class CalibrationSession {
    CalibrationPhase phase = CalibrationPhase.READY;
    CalibrationState sampleSource;
    CodedValueAccumulator primaryFilter;
    CodedValueAccumulator secondaryFilter;
    UpgradeResult sink;

    private CalibrationSession() {
    }

    CalibrationSession(byte ignored) {
        this();
    }
}

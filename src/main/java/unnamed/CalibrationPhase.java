/*
 * Declares three plain enum constants; CalibrationSession starts in READY.
 */
package unnamed;

enum CalibrationPhase {
    CALIBRATING, READY, SENDING
}

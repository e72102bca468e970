package unnamed;

/**
 * A reading of the trainer's calibration (ReadCalibrationPacket), as TrainerController hands it to its listeners.
 */
public interface Calibration {
}

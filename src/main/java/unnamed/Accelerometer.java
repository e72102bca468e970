package unnamed;

/**
 * A reading of the trainer's accelerometer axes (ReadAccelerometerPacket), as TrainerController hands it to its listeners.
 */
public interface Accelerometer {
}

package unnamed;

/**
 * A reading of the trainer's serial number and ANT id (ReadDeviceInfoPacket), as TrainerController hands it to its listeners.
 */
public interface DeviceInfo {
}

/*
 * Holds one trainer's latest read responses, spindown progress and pending command values.
 * TrainerController creates it, reads and writes its fields directly, and locks on the instance
 * for every access.
 */
package unnamed;

final class TrainerState {
    BikeMode mode;
    FactoryCalibratePacket factoryCalibration;
    boolean spindownActive;
    ReadAccelerometerPacket accelerometer;
    ReadCalibrationPacket calibration;
    ReadDeviceCapabilitiesPacket deviceCapabilities;
    ReadDeviceInfoPacket deviceInfo;
    ReadTemperaturePacket temperature;
    SpindownResult spindownResult;
    SerialNumberPacket serialNumber;
    /**
     * Each ValueSlot holds the value sent with a command. The controller calls retire() on it when
     * the matching response packet arrives.
     */
    final ValueSlot<Integer> ergTarget = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> resistance = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> grade = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> rollingResistance = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> simWindSpeed = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> windResistance = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> windSpeed = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> slope = new ValueSlot<>((byte) 0);
    final ValueSlot<Integer> standardPower = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> tempSlope = new ValueSlot<>((byte) 0);
    final ValueSlot<Float> wheelCircumference = new ValueSlot<>((byte) 0);

    private TrainerState() {
    }

    TrainerState(byte b) {
        this();
    }
}

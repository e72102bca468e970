/*
 * Describes one ANT+ sensor, identified by its sensor type and device number on top of the ANT
 * base fields. The sensor type drives most of the behaviour: it chooses the SensorType3 passed to
 * the superclass, the required data pages reported as characteristics, the fallback device model
 * and part of the address. Instances come either from the public constructor or from JSON through
 * AntConnectionParams.fromJson. toJsonObject writes the two extra keys that the JSON constructor
 * reads back.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descriptor for ANT+ sensor connections.
 */
public final class AntSensorConnectionParams extends AntConnectionParams {

    private static final Logger LOG = new Logger("ANTSensorConnectionParams");

    public final AntSensorType antSensorType;
    public final int deviceNumber;

    /**
     * Maps the sensor type to its SensorType3. A type with no case yields null, which is passed
     * on to the superclass constructor.
     */
    private static SensorType3 connectionInfoOf(AntSensorType antSensorType) {
        switch (antSensorType) {
            case ANTPLUS_BIKE_CADENCE_SENSOR:
                return SensorType3.BIKE_CADENCE;
            case ANTPLUS_BIKE_POWER_SENSOR:
                return SensorType3.BIKE_POWER;
            case ANTPLUS_BIKE_SPEED_SENSOR:
                return SensorType3.BIKE_SPEED;
            case ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR:
                return SensorType3.BIKE_SPEED_CADENCE;
            case ANTPLUS_HEART_RATE_SENSOR:
                return SensorType3.HEARTRATE;
            case ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR:
                return SensorType3.FOOTPOD;
            default:
                break;
        }
        return null;
    }

    /**
     * This adds sensor type and device number to the base comparison. Two sensors of the same type
     * and name differ only by their number.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!super.equals(o)) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            final AntSensorConnectionParams other = (AntSensorConnectionParams) o;
            if (antSensorType != other.antSensorType) {
                return false;
            } else if (this.deviceNumber != other.deviceNumber) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Collection<DataPageType> getCharacteristics() {
        // A new set is returned, so callers cannot change the set shared by the enum constant.
        // Only the required pages are included, not the optional ones.
        return new HashSet<>(this.antSensorType.capabilities);
    }

    @Override
    public final String getAddress() {
        // The connector label, the sensor type id and the device number are joined with hyphens.
        // For example, heart rate device 12345 gives <label>-ANTPLUS_HEART_RATE_SENSOR-12345.
        return networkType.label + "-" + antSensorType.id + "-" + deviceNumber;
    }

    @Override
    public final DeviceModel getDeviceModel() {

        // The manufacturer name and model number reported by the device are tried first. If that
        // lookup returns null, for example before the device has reported them, the switch below
        // picks a generic model for the sensor type.
        final DeviceModel deviceModel = DeviceModel.fromNameAndIndex(getName(), getModel());
        if (deviceModel != null) {
            return deviceModel;
        }

        switch (antSensorType) {

            case ANTPLUS_BIKE_CADENCE_SENSOR:
                return DeviceModel.GENERIC_BIKE_CADENCE;

            case ANTPLUS_BIKE_POWER_SENSOR:
                return DeviceModel.GENERIC_BIKE_POWER;

            case ANTPLUS_BIKE_SPEED_SENSOR:
                return DeviceModel.GENERIC_BIKE_SPEED;

            case ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR:
                return DeviceModel.GENERIC_BIKE_SPEED_CADENCE;

            case ANTPLUS_HEART_RATE_SENSOR:
                return DeviceModel.GENERIC_HEARTRATE;

            case ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR:
                return DeviceModel.GENERIC_FOOTPOD;
        }

        // This is reached only for a sensor type with no case above. Each of the six constants
        // AntSensorType declares has a case.
        throw new AssertionError("Unsupported ANT Sensor Type");
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null sensor type counts as 0, matching the null-tolerant hashing in the base class.
        result = prime * result + (antSensorType == null ? 0 : antSensorType.hashCode());
        result = prime * result + deviceNumber;
        return result;
    }

    /**
     * The super call must come first, so connectionInfoOf works from the argument rather than the
     * field. deviceId is stored as deviceNumber.
     */
    public AntSensorConnectionParams(int deviceId, String deviceName, AntSensorType antSensorType) {
        super(connectionInfoOf(antSensorType), deviceName, AntConnectionType.SENSOR);
        this.antSensorType = antSensorType;
        this.deviceNumber = deviceId;
    }

    protected AntSensorConnectionParams(AntConnectionType type, JSONObject serialized) throws JSONException {
        super(type, serialized);
        // These keys must match the ones written by toJsonObject. An unknown sensor id throws
        // IllegalArgumentException, and a missing key throws JSONException.
        antSensorType = AntSensorType.fromId(serialized.getString("antSensorTypeSerialized"));
        deviceNumber = serialized.getInt("deviceNumber");
    }

    @Override
    public final String toString() {
        final StringBuilder b = new StringBuilder()
                .append(" ").append(super.toString())
                .append(" [type=")
                .append(antSensorType)
                .append(", number=")
                .append(deviceNumber);
        return new StringBuilder().append("ANT Sensor Connection Params").append(b).append("]").toString();
    }

    @Override
    protected final JSONObject toJsonObject() throws JSONException {
        final JSONObject ret = super.toJsonObject();
        ret.put("antSensorTypeSerialized", antSensorType.id);
        ret.put("deviceNumber", deviceNumber);
        return ret;
    }
}

/*
 * Describes one ANT device: it adds a connection type to the common ConnectionParams fields and
 * keeps a mutable DeviceInfo2 that other code fills in as the device reports itself. equals and
 * hashCode extend the superclass identity with the type. The name and model getters and toString
 * lock on info so that they read a consistent pair. toJsonObject adds the type id, and fromJson
 * reads that id back to choose the concrete subclass, which then reads its own keys from the same
 * object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device descriptor for the ANT network.
 */
public abstract class AntConnectionParams extends ConnectionParams {

    public static final Logger LOG = new Logger("ANTConnectionParams");

    public final AntConnectionType type;
    /**
     * The reference is final but the fields it holds are not. Readers here synchronize on this
     * object, so writers need the same lock for name and model to be seen together.
     */
    public final DeviceInfo2 info = new DeviceInfo2(); // dynamic info from the device

    /**
     * Two descriptors are equal only if the superclass fields match, the runtime classes match and
     * the types match. Comparing with != is enough because type is an enum.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!super.equals(o)) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            final AntConnectionParams other = (AntConnectionParams) o;
            if (type != other.type) {
                return false;
            }
        }
        return true;
    }

    public final String getName() {
        // Locking on info keeps this read in step with toString, which reads the same fields under
        // the same lock.
        synchronized (info) {
            return info.name;
        }
    }

    public final int getModel() {
        synchronized (info) {
            return info.model;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // This hashes the same fields that equals compares, so equal descriptors get equal hashes.
        return prime * super.hashCode() + (type == null ? 0 : type.hashCode());
    }

    protected AntConnectionParams(SensorType3 info, String deviceName, AntConnectionType type) {
        super(ConnectorType.ANT, info, deviceName);
        this.type = type;
    }

    /**
     * The caller passes a type it has already decoded from serialized, as fromJson does.
     */
    protected AntConnectionParams(AntConnectionType type, JSONObject serialized) throws JSONException {
        super(serialized);
        this.type = type;
    }

    @Override
    public String toString() {
        synchronized (info) {
            final StringBuilder b = new StringBuilder()
                    .append(" [name=")
                    .append(getDeviceName())
                    .append(", type=")
                    .append(type);
            if (info.name != null) {
                b.append(", manufacturer=")
                        .append(info.name);
            }
            // The value -1 is what DeviceInfo2 starts with, so it marks a model not yet reported,
            // and that model is left out of the text.
            if (-1 != info.model) {
                b.append(", model=").append(info.model);
            }
            return b.append("]").toString();
        }
    }

    @Override
    protected JSONObject toJsonObject() throws JSONException {
        final JSONObject ret = super.toJsonObject();
        // The type is stored as its id string, which fromJson turns back into the enum with
        // AntConnectionType.fromId.
        ret.put("antConnectionTypeId", type.id);
        return ret;
    }

    protected static AntConnectionParams fromJson(JSONObject obj) throws JSONException {
        // getString throws JSONException when the key is absent, and fromId throws
        // IllegalArgumentException for an unknown id, so neither case reaches the switch.
        final AntConnectionType type = AntConnectionType.fromId(obj.getString("antConnectionTypeId"));
        final AntConnectionParams theNewDescriptor;
        switch (type) {
            case SENSOR:
                theNewDescriptor = new AntSensorConnectionParams(type, obj);
                break;
            default:
                // A type with no case here ends in an AssertionError that names it. SENSOR is the
                // only constant AntConnectionType declares.
                throw new AssertionError(type.name());
        }
        return theNewDescriptor;
    }
}

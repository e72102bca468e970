/*
 * Describes a simulated sensor connection by extending ConnectionParams with connector type SIM, a
 * device model and an id that also serves as the address. Instances are built either directly,
 * with a fixed signal strength, or from JSON. toJsonObject writes the same "ProductType" and "ID"
 * keys that the JSON constructor reads, so the two must stay in step. Equality and hashing add the
 * id and model to the base class's result.
 */
package unnamed;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimConnectionParams extends ConnectionParams {
    private static final Logger log = new Logger("SIMConnectionParams");
    private final DeviceModel productType;
    private final String id;

    public SimConnectionParams(SensorType3 sensorType, DeviceModel productType, String id) {
        super(ConnectorType.SIM, sensorType, id);
        this.productType = productType;
        this.id = id;
        this.setRssi(-55);
    }

    protected SimConnectionParams(JSONObject jo) throws JSONException {
        super(jo);
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no DeviceModel
        // constant, and getString throws JSONException when a key is missing.
        this.productType = Enum.valueOf(DeviceModel.class, jo.getString("ProductType"));
        this.id = jo.getString("ID");
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if(this == o) {
            result = true;
        } else if(!super.equals(o)) {
            result = false;
        } else if(this.getClass() != o.getClass()) {
            result = false;
        } else {
            SimConnectionParams other = (SimConnectionParams)o;
            if(this.id == null) {
                if(other.id != null) {
                    return false;
                }
            } else if(!this.id.equals(other.id)) {
                return false;
            }

            // Reached only when the base fields match and both objects are exactly this class; ids
            // compare with null equal to null, and models compare by identity.
            return this.productType == other.productType;
        }

        return result;
    }

    @Override
    public final Collection<DataPageType> getCharacteristics() {
        // Capabilities come from a lookup keyed by the device model only; the id plays no part.
        return DeviceCharacteristics.getCharacteristics(this.productType);
    }

    @Override
    public final String getAddress() {
        return this.id;
    }

    @Override
    public final DeviceModel getDeviceModel() {
        return this.productType;
    }

    @Override
    public final int hashCode() {
        int superHash = super.hashCode();
        return 31 * (31 * superHash + (this.id == null?0:this.id.hashCode())) + (this.productType != null?this.productType.hashCode():0);
    }

    @Override
    public final String toString() {
        return "SIMConnectionParams [mProductType=" + this.productType + ", mID=" + this.id + "]";
    }

    @Override
    protected final JSONObject toJsonObject() throws JSONException {
        JSONObject jo = super.toJsonObject();
        jo.put("ProductType", this.productType.name());
        jo.put("ID", this.id);
        return jo;
    }
}

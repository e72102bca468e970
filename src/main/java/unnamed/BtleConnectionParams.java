/*
 * Describes one Bluetooth LE peripheral, adding the Android BluetoothDevice to the common
 * ConnectionParams identity. The hardware address is the serialized key: toJsonObject writes it
 * under "bluetoothDevice", and the JSON constructor turns it back into a device through the
 * default adapter. Characteristics come from a lookup on the device model, which is found by
 * advertised name or, failing that, by sensor type.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device descriptor for the BTLE network.
 */
public final class BtleConnectionParams extends ConnectionParams {

    private static final Logger LOG = new Logger("BTLEConnectionParams");

    /**
     * Both constructors throw if this would be null, which lets getAddress, toJsonObject and
     * toString dereference it directly.
     */
    public final BluetoothDevice device; // a BTLE peripheral

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!super.equals(o)) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            final BtleConnectionParams other = (BtleConnectionParams) o;
            if (device == null) {
                if (other.device != null) {
                    return false;
                }
            } else if (!device.equals(other.device)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Collection<DataPageType> getCharacteristics() {
        // Unlike the ANT descriptor, the characteristics here depend on the resolved model rather
        // than on a fixed per-type table.
        return DeviceCharacteristics.getCharacteristics(getDeviceModel());
    }

    @Override
    public final String getAddress() {
        // For example, a device at AA:BB:CC:DD:EE:FF yields BTLE-AA:BB:CC:DD:EE:FF.
        return "BTLE-" + device.getAddress();
    }

    @Override
    public final DeviceModel getDeviceModel() {
        // A match on the advertised name takes priority. sensorType, inherited from the
        // superclass, is the fallback.
        final DeviceModel model = DeviceModel.fromName(getDeviceName());
        return model != null ? model : DeviceModel.fromSensorType(sensorType);
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        return prime * super.hashCode() + (device == null ? 0 : device.hashCode());
    }

    public BtleConnectionParams(String deviceName, BluetoothDevice device, SensorType3 info) {
        super(ConnectorType.BTLE, info, deviceName);
        if (device == null) {
            throw new AssertionError("BluetoothDevice cannot be null");
        }
        this.device = device;
    }

    protected BtleConnectionParams(JSONObject serialized) throws JSONException {
        super(serialized);
        final String address = serialized.getString("bluetoothDevice");
        // BluetoothAdapter.getDefaultAdapter() returns null on hardware without Bluetooth, and
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (device == null) {
            throw new AssertionError("BluetoothDevice cannot be null");
        }
    }

    @Override
    public final String toString() {
        final String ret;
        // Android BluetoothDevice calls such as getName can throw at runtime, for example
        // SecurityException when a permission is missing. Any failure gives a fixed placeholder
        // instead.
        try {
            ret = "BTLEConnectionParams [name=" + device.getName() + ", addr=" + device.getAddress() + "]";
        } catch (Exception e) {
            e.printStackTrace();
            return "BTLEConnectionParams [error]";
        }
        return ret;
    }

    @Override
    protected final JSONObject toJsonObject() throws JSONException {
        final JSONObject ret = super.toJsonObject();
        ret.put("bluetoothDevice", device.getAddress());
        return ret;
    }
}

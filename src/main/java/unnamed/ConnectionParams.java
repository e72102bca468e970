/*
 * Holds a sensor connection's connector type, sensor type, device name and latest RSSI reading,
 * and converts it to and from a JSON string. toJsonObject writes the three fields under fixed
 * keys. deserialize reads networkType first and passes the same JSONObject to the matching
 * subclass: BtleConnectionParams and SimConnectionParams take it through their constructors, and
 * AntConnectionParams through fromJson. The name and the RSSI reading share one DeviceState2
 * object, which is also the lock for every read and write after construction.
 */
package unnamed;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConnectionParams
{
	private static final Logger LOG = new Logger("ConnectionParams");

	/**
	 * Holder and lock in one. name and reading are read and replaced only inside synchronized
	 * (state) blocks, so getRssiReading and setRssi always hand over a whole RssiReading object.
	 */
	private final DeviceState2 state = new DeviceState2();

	public final ConnectorType networkType;

	protected final SensorType3 sensorType;

	/**
	 * Used by {@link #parseJson(String)}.  Populates the serialized fields.
	 *
	 * @throws JSONException
	 **/
	protected ConnectionParams(JSONObject object) throws JSONException {
		// getString throws JSONException when a key is missing. Enum.valueOf throws
		// IllegalArgumentException when the stored text is not a constant name. parseJson catches
		// both and returns null.
		networkType = Enum.valueOf(ConnectorType.class, object.getString("networkType"));
		sensorType = Enum.valueOf(SensorType3.class, object.getString("sensorType"));
		state.name = object.getString("deviceName");
	}

	protected ConnectionParams(ConnectorType connectorType, SensorType3 sensorType, String deviceName)
	{
		if (connectorType == null)
			throw new AssertionError("NetworkType cannot be null");

		if (sensorType == null)
			throw new AssertionError("SensorType cannot be null");

		this.networkType = connectorType;
		this.sensorType = sensorType;

		// A null name becomes an empty string, so for objects built here getDeviceName and the
		// serialized deviceName are never null.
		if (deviceName != null)
			state.name = deviceName;
		else
			state.name = "";
	}

	public abstract String getAddress();

	/**
	 * Equality uses only the runtime class, networkType and sensorType. The device name and the
	 * RSSI reading take no part, so two objects of the same class with the same two types are
	 * equal here, and hashCode hashes the same two fields to match.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null)
			return false;

		if (getClass() != o.getClass())
			return false;

		ConnectionParams other = (ConnectionParams) o;

		if (networkType != other.networkType)
			return false;

		if (sensorType != other.sensorType)
			return false;

		return true;
	}

	public final String getDeviceName()
	{
		synchronized (state)
		{
			return state.name;
		}
	}

	public final RssiReading getRssiReading()
	{
		synchronized (state)
		{
			return state.reading;
		}
	}

	public final SensorType3 getSensorType()
	{
		return sensorType;
	}

	/**
	 * Property name.
	 */
	private static final String NETWORK_TYPE = "networkType";

	/**
	 * Property name.
	 */
	private static final String SENSOR_TYPE = "sensorType";

	/**
	 * Property name.
	 */
	private static final String DEVICE_NAME = "deviceName";

	public abstract Collection<DataPageType> getCharacteristics();

	public abstract DeviceModel getDeviceModel();

	@Override
	public int hashCode()
	{
		final int prime = 31;

		int result = 1;

		result = prime * result + ((networkType == null) ? 0 : networkType.hashCode());
		result = prime * result + ((sensorType == null) ? 0 : sensorType.hashCode());

		return result;
	}

	/**
	 * Serialize this ConnectionParams to a String.
	 */
	public final String toJsonString()
	{
		// Returns null instead of throwing when toJsonObject fails, so callers have to check the
		// result.
		String json = null;
		try
		{
			json = toJsonObject().toString();
			LOG.info("serialize", json);
		}
		catch (JSONException e)
		{
			LOG.errorWithStackTrace("serialize", e.getMessage());
		}
		return json;
	}

	public final void setRssi(int rssi)
	{
		LOG.verbose("setRssi", rssi);

		synchronized (state)
		{
			state.reading = new RssiReading(rssi);
		}
	}

	/**
	 * Used by {@link #toJsonString()}.
	 *
	 * @throws JSONException
	 **/
	protected JSONObject toJsonObject() throws JSONException {
		// Subclasses can override this to add their own keys. The three keys written here are the
		// ones the JSON constructor reads back.
		JSONObject json = new JSONObject();
		json.put(NETWORK_TYPE, networkType.name());
		json.put(SENSOR_TYPE, sensorType.name());
		json.put(DEVICE_NAME, getDeviceName());
		return json;
	}

	private static ConnectionParams parseJson(String json) {
		ConnectionParams cp = null;
		try {
			JSONObject object = new JSONObject(json);
			ConnectorType type = Enum.valueOf(ConnectorType.class, object.getString(NETWORK_TYPE));
			// The AssertionError for an unlisted constant is an Error, not an Exception, so it
			// escapes the catch below and reaches the caller. Other failures, such as malformed
			// JSON or a missing key, are logged and yield null.
			switch (type) {
				case BTLE:
					cp = new BtleConnectionParams(object);
					break;

				case ANT:
					cp = AntConnectionParams.fromJson(object);
					break;

				case SIM:
					cp = new SimConnectionParams(object);
					break;

				default:
					throw new AssertionError(type.name());
			}
		}
		catch (Exception e) {
			LOG.errorWithStackTrace("deserialize", e.getMessage());
		}
		return cp;
	}

	public static final ConnectionParams deserialize(String json)
	{
		return parseJson(json);
	}
}

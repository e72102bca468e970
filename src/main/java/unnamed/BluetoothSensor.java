package unnamed;

public enum BluetoothSensor {
	/** BTLE devices */
	BTLE_BIKE_SPEED_CADENCE(1, "bikeSpeedCadence", PluginState.BIKE, Protocol.BTLE, true),
	BTLE_BIKE_CADENCE(3, "bikeCadence", PluginState.BIKE, Protocol.BTLE, true),
	BTLE_BIKE_POWER(14, "btleBikePower", PluginState.BIKE, Protocol.BTLE, true),
	/**
	 * Heart rate belts use ids 2 and 25, which no DeviceType2 constant has; the other ids and keys
	 * match DeviceType2.
	 */
	BTLE_HEARTRATE_BELT(2, "btleHeartRate", PluginState.BIKE, Protocol.BTLE, true),
	
	/** Ant plus devices */
	ANT_PLUS_BIKE_CADENCE(12, "antPlusBikeCadence", PluginState.BIKE, Protocol.ANTPLUS, false),
	ANT_PLUS_BIKE_SPEED_CADENCE(13, "antPlusBikeSpeedCadence", PluginState.BIKE, Protocol.ANTPLUS, true),
	ANT_PLUS_BIKE_POWER(15, "antPlusBikePower", PluginState.BIKE, Protocol.ANTPLUS, true),
	ANT_PLUS_HEARTRATE_BELT(25, "antPlusHeartRate", PluginState.BIKE, Protocol.ANTPLUS, true);

	/** Integral id */
	public int id;
	
	/** String key of the sensor */
	public String key;
	
	private int iconRes;
	
	/**
	 * Sensor transport protocol type: Bluetooth, ANT+,
	 * etc.
	 */
	public Protocol protocol = null;
	
	/** Whether or not the sensor is a primary external sensor */
	private boolean isPrimary = false;
	
	/** Whether or not the device is currently connected */
	public boolean connected = false;

	/**
	 * connected lives on a shared enum constant, so it is one state per sensor type for the whole
	 * process; it starts false.
	 */
	private BluetoothSensor(int id, String key, int iconRes, Protocol pt, boolean isPrimary) {
		this.id = id;
		this.key = key;
		this.iconRes = iconRes;
		this.protocol = pt;
		this.isPrimary = isPrimary;
		this.connected = false;
	}
}

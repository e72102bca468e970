/*
 * Fixed lookup table: each bike sensor kind carries an int type id, a DeviceModel and a
 * SensorType3, all set once by the private constructor.
 */
package unnamed;

public enum BikeSensorType
{
	BIKE_CADENCE        (3, DeviceModel.GENERIC_BIKE_CADENCE,       SensorType3.BIKE_CADENCE),
	BIKE_SPEED_CADENCE  (1, DeviceModel.GENERIC_BIKE_SPEED_CADENCE, SensorType3.BIKE_SPEED_CADENCE),
	FOOTPOD             (16, DeviceModel.GENERIC_FOOTPOD,            SensorType3.FOOTPOD),
	HEARTRATE           (2, DeviceModel.GENERIC_HEARTRATE,          SensorType3.HEARTRATE),
	KICKR               (0, DeviceModel.WAHOO_KICKR,                SensorType3.BIKE_POWER), // Same as standard bike power
	BIKE_POWER          (14, DeviceModel.GENERIC_BIKE_POWER,         SensorType3.BIKE_POWER);

	public final int typeId;
	public final DeviceModel networkType;
	/**
	 * KICKR and BIKE_POWER both carry SensorType3.BIKE_POWER, so sensorType alone does not
	 * identify the constant.
	 */
	public final SensorType3 sensorType;

	private BikeSensorType(int typeId, DeviceModel networkType, SensorType3 sensorType)
	{
		this.typeId = typeId;
		this.networkType = networkType;
		this.sensorType = sensorType;
	}
}

package unnamed;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

/**
 * Links each sensor kind to its numeric id, its ANT+ DeviceType and the category its data belongs
 * to. FEC_BIKE and BIKE_SPEED_CADENCE both report under SPEED.
 */
public enum SensorType2 {
    BIKE_CADENCE(12, DeviceType.BIKE_CADENCE, EquipmentCategory.CADENCE),
    BIKE_POWER(15, DeviceType.BIKE_POWER, EquipmentCategory.POWER),
    BIKE_SPEED_CADENCE(13, DeviceType.BIKE_SPDCAD, EquipmentCategory.SPEED),
    FEC_BIKE(11, DeviceType.FITNESS_EQUIPMENT, EquipmentCategory.SPEED),
    HEART_RATE_SENSOR(25, DeviceType.HEARTRATE, EquipmentCategory.HEARTRATE);

    public final int deviceTypeId;
    public final DeviceType deviceType;
    public final EquipmentCategory dataType;

    private SensorType2(int deviceTypeId, DeviceType deviceType, EquipmentCategory dataType) {
        this.deviceTypeId = deviceTypeId;
        this.deviceType = deviceType;
        this.dataType = dataType;
    }
}

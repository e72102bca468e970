package unnamed;

import android.content.Context;

/**
 * Used for interfacing with Bike Speed ANT+ Sensors.
 */
public final class BikeSpeedSensor extends BikeSensorBase {
    /**
     * Speed only, so cadence access is never requested.
     */
    public BikeSpeedSensor(Context context, AntSensorConnectionParams connParams, DeviceListener3 listener) {
        super(context, connParams, listener, true, false);
    }
}

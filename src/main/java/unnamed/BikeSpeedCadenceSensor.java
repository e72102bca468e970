package unnamed;

import android.content.Context;

/**
 * Used for interfacing with Bike Speed and Cadence ANT+ Sensors.
 */
public final class BikeSpeedCadenceSensor extends BikeSensorBase {

    /**
     * Both flags are set, so cadence access waits for the speed result.
     */
    public BikeSpeedCadenceSensor(Context context, AntSensorConnectionParams connParams, DeviceListener3 listener) {
        super(context, connParams, listener, true, true);
    }
}

/*
 * Device type that forwards its context, connection parameters and listener to BikeSensorBase
 * along with fixed flags false and true.
 */
package unnamed;

import android.content.Context;

public final class SimDevice extends BikeSensorBase {

    public SimDevice(Context context,
                     final AntSensorConnectionParams descriptor,
                     DeviceListener3 listener) {
        super(context, descriptor, listener, false, true);
    }
}

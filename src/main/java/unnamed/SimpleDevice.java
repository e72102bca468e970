/*
 * Abstract DeviceBase subclass that narrows the accepted connection parameters to
 * AntSensorConnectionParams and adds nothing else.
 */
package unnamed;

import android.content.Context;

public abstract class SimpleDevice extends DeviceBase {

    public SimpleDevice(
            Context context,
            final AntSensorConnectionParams descriptor,
            DeviceListener3 listener) {
        super(context, descriptor, listener);
    }

}

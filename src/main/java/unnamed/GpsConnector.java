/*
 * Keeps the latest GPS speed and location samples in a shared GpsState and serves the speed sample
 * through SmoothnessSource. GpsLocationListener writes those samples while holding the state lock
 * and posts notify tasks on this object's Handler. stop unregisters that listener from the
 * LocationManager reached through state.context and empties both listener sets. Each access to
 * state shown here is synchronized on the GpsState object.
 */
package unnamed;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArraySet;

public final class GpsConnector implements SmoothnessSource {

    public static final Logger logger = new Logger("GpsConnector");

    final Handler handler = new Handler();
    public LocationListener locationListener = new GpsLocationListener(this);
    public final GpsState state = new GpsState();

    /**
     * Copy-on-write sets let notify tasks iterate on the handler thread while stop clears them
     * under the state lock.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<Object> speedListeners = new CopyOnWriteArraySet<>();

    @Override
    public final SpeedSample getSmoothnessData() {
        synchronized (state) {
            return state.speedData;
        }
    }

    public final void stop() {
        logger.info("stop");
        synchronized (state) {

            // With no context there is no LocationManager to reach, so nothing happens; nulling
            // the context makes a second stop a no-op.
            if (state.context != null) {
                final LocationManager locationManager = (LocationManager) state.context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(locationListener);

                state.context = null;

                listeners.clear();
                speedListeners.clear();
            }
        }
    }

}

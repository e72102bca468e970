/*
 * Android location callback that turns each fix into a SpeedSample and a GpsData with the same
 * timestamp. It stores both in the owner's GpsState under its lock and posts a notify task only
 * when the matching listener set is non-empty. Status and provider callbacks are ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {

    final GpsConnector owner;
    
    GpsLocationListener(final GpsConnector owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onLocationChanged(final Location location) {
        synchronized (owner.state) {
			final Speed speed = Speed.fromMetersPerSecond(location.getSpeed());
			GpsConnector.logger.debug("onLocationChanged", location, speed);

			// One timestamp is taken, so the speed and location samples of the same fix match
			// exactly.
			final Timestamp2 timestamp = Timestamp2.now();

			owner.state.speedData = new SpeedSample(timestamp, speed);
			GpsConnector.logger.debug("notifyGpsSpeedData", owner.state.speedData);
			// The task receives the sample object itself, so a later fix replacing the state field
			// cannot change what it carries.
			if (!owner.speedListeners.isEmpty()) {
				owner.handler.post(new NotifySpeedTask(owner, owner.state.speedData));
			}
			owner.state.gpsData = new GpsData(timestamp, location);
			GpsConnector.logger.debug("notifyGpsData", owner.state.gpsData);
			if (!owner.listeners.isEmpty()) {
				owner.handler.post(new NotifyGpsDataTask(owner, owner.state.gpsData));
			}
		}
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {}

    @Override
    public final void onProviderEnabled(final String provider) {  }

    @Override
    public final void onProviderDisabled(final String provider) { }
}

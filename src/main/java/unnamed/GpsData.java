/*
 * Timestamped GPS sample keeping the Android Location plus a GeoLocation built from its latitude,
 * longitude and altitude.
 */
package unnamed;

import android.location.Location;

public final class GpsData extends SensorData {
    private final Location location;
    private final GeoLocation position;

    public GpsData(final Timestamp2 timestamp, final Location location) {
        super(timestamp);
        this.location = location;
        this.position = new GeoLocation(location.getLatitude(), location.getLongitude(), location.getAltitude());
    }
}

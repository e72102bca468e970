/*
 * An immutable route point holding distance, elevation, latitude, longitude, video position and
 * speed.
 */
package unnamed;

/**
 * One point of a video's route (training data "coordinates"): distance from the start in metres, the
 * elevation, the position in the video in seconds and the speed in km/h there.
 */
public final class Coordinate {
    public final int distance;
    public final float altitude;
    /**
     * Latitude and longitude of the point, kept apart from the other values until toLatLng pairs
     * them.
     */
    public final float lat;
    public final float lng;
    public final float position;
    public final int speed;

    public Coordinate(int distance, float altitude, float lat, float lng, float position, int speed) {
        this.distance = distance;
        this.altitude = altitude;
        this.lat = lat;
        this.lng = lng;
        this.position = position;
        this.speed = speed;
    }

    public final LatLng toLatLng() {
        // A new LatLng is built on every call from the stored lat and lng.
        return new LatLng(lat, lng);
    }
}

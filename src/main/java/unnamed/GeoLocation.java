/*
 * Immutable position that wraps latitude and longitude, given in degrees, as Angle values and
 * altitude in meters as a Distance, and reports them through toString.
 */
package unnamed;

public final class GeoLocation {
    private final Angle latitude;
    private final Angle longitude;
    private final Distance altitude;

    public GeoLocation(double latitude2, double longitude2, double altitude2) {
        this.latitude = Angle.fromDegrees(latitude2);
        this.longitude = Angle.fromDegrees(longitude2);
        this.altitude = Distance.fromMeters(altitude2);
    }

    public final String toString() {
        return "GeoLocation [lat=" + this.latitude + ", lon=" + this.longitude + ", alt_RefEllipsoid=" + this.altitude + "]";
    }
}

/*
 * Stand-in for the Google Maps bounds builder's longitude helpers: how far (in degrees, 0 to 360) a
 * bounds edge must move west or east to take in a longitude.
 */
package unnamed;

public final class LongitudeMath {
    private LongitudeMath() {
    }

    public static double westDistance(double west, double longitude) {
        return ((west - longitude) % 360.0 + 360.0) % 360.0;
    }

    public static double eastDistance(double east, double longitude) {
        return ((longitude - east) % 360.0 + 360.0) % 360.0;
    }
}

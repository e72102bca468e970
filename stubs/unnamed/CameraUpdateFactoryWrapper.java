/*
 * Stand-in for the Google Maps camera update factory.
 */
package unnamed;

public final class CameraUpdateFactoryWrapper {
    private CameraUpdateFactoryWrapper() {
    }

    public static CameraUpdateWrapper newLatLng(LatLng target) {
        return new CameraUpdateWrapper(target, null);
    }

    public static CameraUpdateWrapper newBounds(LatLngBounds bounds) {
        return new CameraUpdateWrapper(null, bounds);
    }

    /**
     * The width and height are ignored here, while Maps fits the bounds to that size.
     */
    public static CameraUpdateWrapper newBounds(LatLngBounds bounds, int width, int height) {
        return new CameraUpdateWrapper(null, bounds);
    }
}

/*
 * Stand-in for a Google Maps camera update: a new target, and a zoom when it fits bounds.
 */
package unnamed;

public final class CameraUpdateWrapper {
    final LatLng target;
    final LatLngBounds bounds;

    CameraUpdateWrapper(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }

    final MapPosition apply(MapPosition current) {
        if (bounds == null) {
            return new MapPosition(target, current.zoom);
        }
        double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360.0 : bounds.northeast.longitude;
        double span = Math.max(east - bounds.southwest.longitude, bounds.northeast.latitude - bounds.southwest.latitude);
        // The zoom comes from the span alone and ignores the view size, unlike Maps: a span of 90
        // degrees gives zoom 2.
        float zoom = span > 0 ? (float) Math.min(21.0, Math.log(360.0 / span) / Math.log(2.0)) : 21.0f;
        return new MapPosition(bounds.getCenter(), zoom);
    }
}

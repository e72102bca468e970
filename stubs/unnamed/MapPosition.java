/*
 * Stand-in for the Google Maps camera position: where the camera looks and its zoom.
 */
package unnamed;

public final class MapPosition {
    public final LatLng target;
    public final float zoom;

    public MapPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

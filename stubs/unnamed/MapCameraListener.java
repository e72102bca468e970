/*
 * Stand-in for the Google Maps camera-change listener.
 */
package unnamed;

public interface MapCameraListener {
    void onLocationSelected(MapPosition position);
}

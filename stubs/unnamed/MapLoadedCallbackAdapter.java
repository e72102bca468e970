/*
 * Stand-in for the Google Maps map-loaded callback wrapper: hands the loaded event to the app's listener.
 */
package unnamed;

public final class MapLoadedCallbackAdapter {
    final GoogleMapWrapper map;
    final MapReadyListener listener;

    public MapLoadedCallbackAdapter(GoogleMapWrapper map, MapReadyListener listener) {
        this.map = map;
        this.listener = listener;
    }

    public final void onMapLoaded() {
        listener.onMapReady();
    }
}

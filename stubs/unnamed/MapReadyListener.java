/*
 * Stand-in for the Google Maps callbacks that the app passes under this name: the map-loaded callback
 * (the second screen) and the marker info-window click (the video map). Each implementer takes one.
 */
package unnamed;

public interface MapReadyListener {
    default void onMapReady() {
    }

    default void onSearchMarkerSelected(SearchMarker marker) {
    }
}

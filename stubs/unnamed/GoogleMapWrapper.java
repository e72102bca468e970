/*
 * Stand-in for the Google Maps map object (the renderer can't be had here). It draws nothing and keeps
 * what the app puts on it and reads back: markers, polylines, tile overlays, the camera position, the
 * location layer and the listeners.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMapWrapper {
    public final RemoteDelegate delegate = new RemoteDelegate();
    public final List<SearchMarker> markers = new ArrayList<>();
    public final List<RouteLineOptions> polylines = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    public MapPosition cameraPosition = new MapPosition(new LatLng(0, 0), 2.0f);
    public boolean myLocationEnabled;
    /** The location fix the location layer reports; none until one is given. */
    public Location myLocation;
    public MapReadyListener markerListener;
    public MapCameraListener cameraListener;
    public OnMyLocationButtonClickListener myLocationButtonListener;

    public final void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options.provider);
        tileOverlays.add(overlay);
        return overlay;
    }

    public final void addPolyline(RouteLineOptions options) {
        polylines.add(options);
    }

    /**
     * A null position is accepted here, while Maps throws when the options carry no position.
     */
    public final SearchMarker addMarker(SearchMarkerOptions options) {
        SearchMarker marker = new SearchMarker(this, options);
        markers.add(marker);
        return marker;
    }

    public final SearchMarker addSearchMarker(SearchMarkerOptions options) {
        return addMarker(options);
    }

    public final DelegateHolder getUiSettings() {
        return new DelegateHolder(delegate);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonListener = listener;
    }

    public final void setOnMapReadyCallback(MapReadyListener listener) {
        markerListener = listener;
    }

    public final void setOnCameraChangeListener(MapCameraListener listener) {
        cameraListener = listener;
    }

    public final void moveCamera(CameraUpdateWrapper update) {
        cameraPosition = update.apply(cameraPosition);
        if (cameraListener != null) {
            cameraListener.onLocationSelected(cameraPosition);
        }
    }

    public final void animateCamera(CameraUpdateWrapper update) {
        // This jumps at once with no animation, unlike Maps, which moves the camera over time, and
        // the camera listener fires right away.
        moveCamera(update);
    }

    /** A tap on a marker's info window, as the map's touch handling reports it. */
    public final void clickInfoWindow(SearchMarker marker) {
        if (markerListener != null) {
            markerListener.onSearchMarkerSelected(marker);
        }
    }
}

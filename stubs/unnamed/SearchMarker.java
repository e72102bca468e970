/*
 * Stand-in for a Google Maps marker: keeps its position, title, icon and whether it shows its info window.
 */
package unnamed;

public final class SearchMarker {
    private final GoogleMapWrapper map;
    private LatLng position;
    private String title;
    public final MarkerIcons icon;
    public boolean infoWindowShown;

    SearchMarker(GoogleMapWrapper map, SearchMarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final void setPosition(LatLng position) {
        this.position = position;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void showInfoWindow() {
        // Other markers keep their flag, while on Maps only one info window shows at a time.
        infoWindowShown = true;
    }

    public final void remove() {
        map.markers.remove(this);
    }
}

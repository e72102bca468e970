/*
 * Stand-in for the Google Maps marker options.
 */
package unnamed;

/**
 * Its anchor takes only u, unlike Google Maps' anchor(u, v).
 */
public final class SearchMarkerOptions {
    public LatLng position;
    public String title;
    public MarkerIcons icon;
    public float anchorU = 0.5f;

    public final SearchMarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public final SearchMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public final SearchMarkerOptions anchor(float u) {
        this.anchorU = u;
        return this;
    }
}

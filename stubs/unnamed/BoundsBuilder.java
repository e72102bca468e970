/*
 * Stand-in for the Google Maps bounds builder, whose edges the route code sets itself.
 */
package unnamed;

public final class BoundsBuilder {
    public double south = Double.POSITIVE_INFINITY;
    public double north = Double.NEGATIVE_INFINITY;
    public double west = Double.NaN;
    public double east = Double.NaN;

    public final LatLngBounds build() {
        if (Double.isNaN(west)) {
            throw new IllegalStateException("no included points");
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}

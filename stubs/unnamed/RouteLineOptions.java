/*
 * Stand-in for the Google Maps polyline options.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RouteLineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int color = 0xff000000;
    public float width = 10.0f;
}

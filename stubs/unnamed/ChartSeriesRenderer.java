/*
 * Stand-in for achartengine's series renderer: line colour, width and fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChartSeriesRenderer {
    public final List<ChartPointRenderer> fillRenderers = new ArrayList<>();
    public float lineWidth = 1.0f;
    public int color = 0xff0000ff;
}

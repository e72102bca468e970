/*
 * Stand-in for achartengine's x/y series: its points in order and their x range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChartSeries {
    public final String title;
    public final List<ChartPoint> points = new ArrayList<>();
    public double minX = Double.MAX_VALUE;
    public double maxX = -Double.MAX_VALUE;

    public ChartSeries(String title) {
        this.title = title;
    }

    public final synchronized void add(double x, double y) {
        points.add(new ChartPoint(x, y));
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
    }

    public final synchronized void clear() {
        points.clear();
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
    }
}

/*
 * Stand-in for achartengine's chart point.
 */
package unnamed;

public final class ChartPoint {
    public final double x;
    public final double y;

    public ChartPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Stand-in for achartengine's fill outside line: its type and colour.
 */
package unnamed;

public final class ChartPointRenderer {
    public final ChartRenderType type;
    public int color;

    public ChartPointRenderer(ChartRenderType type) {
        this.type = type;
    }
}

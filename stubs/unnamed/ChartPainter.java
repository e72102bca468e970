/*
 * Stand-in for achartengine's line chart: the dataset and renderer that the view draws.
 */
package unnamed;

public final class ChartPainter {
    public final ChartDataset dataset;
    public final ChartRenderer renderer;

    public ChartPainter(ChartDataset dataset, ChartRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }
}

/*
 * Stand-in for achartengine's multiple series dataset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChartDataset {
    public final List<ChartSeries> series = new ArrayList<>();

    public final void addSeries(ChartSeries chartSeries) {
        series.add(chartSeries);
    }

    public final int getSeriesCount() {
        return series.size();
    }
}

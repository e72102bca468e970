/*
 * Stand-in for achartengine's multiple series renderer: the settings the chart code sets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChartRenderer {
    public final List<ChartSeriesRenderer> seriesRenderers = new ArrayList<>();
    public int axesColor;
    public int[] yLabelsColors = new int[] {0xffaaaaaa};
    public String[] yTitles = new String[] {""};
    public int marginsColor;
    public int backgroundColor;
    public boolean applyBackgroundColor;
    public int xLabelsColor;
    public boolean showGrid;
    public double[] panLimits;
    public double[] zoomLimits;
    public boolean zoomButtonsVisible;
    public boolean panEnabledX = true;
    public boolean panEnabledY = true;
    public boolean zoomEnabledX = true;
    public boolean zoomEnabledY = true;
    public boolean showLegend = true;
    public float legendHeight;
    public float xLabelsPadding;
    public float yLabelsPadding;
    public float axisTitleTextSize = 12.0f;
    public int[] margins = new int[] {20, 30, 10, 20};

    public final void addSeriesRenderer(ChartSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public final int getSeriesRendererCount() {
        return seriesRenderers.size();
    }
}

/*
 * Draws an elevation profile into a LinearLayout: ElevationSeriesBuilder turns the Sample array
 * into five slope-coloured fill series, the Coordinate array becomes the elevation line, and a
 * last series holds a vertical progress marker. setContainer and setData each store their input
 * and call buildChart, which does nothing until the container and both arrays are set, so they can
 * be called in either order. The GraphicalView is created through runOnUiThread, so context must
 * be an Activity and must be set before the chart is built. setProgress moves the marker and
 * refresh redraws the existing view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

public final class ElevationChartView
{

    private AppConfig themeSettings;
    public Context context;
    public GraphicalView chartView;
    LinearLayout container;
    ChartRenderer chart;
    private ChartSeries series;
    /**
     * Marker x, in the same scaled units as the chart's x values.
     */
    private float position;
    private float minY;
    /**
     * Padded altitude range; it is also the marker's vertical extent and the y part of the pan and
     * zoom limits.
     */
    private double maxY;
    private Coordinate rawPoints[];
    Sample dataPoints[];
    /**
     * Multiplier applied to every x value and to progress; it becomes 0.001 when the route is
     * longer than 10000, so 12000 plots as 12.
     */
    float scale;
    /**
     * Largest x of the elevation line; marker positions beyond it hide the marker.
     */
    private double lastX;

    public ElevationChartView()
    {
        themeSettings = AppConfig.getInstance();
        context = null;
        chartView = null;
        container = null;
        position = 0.0F;
        rawPoints = null;
        dataPoints = null;
        scale = 1.0F;
    }

    public final void refresh()
    {
        // Nothing happens until the UI-thread runnable in buildChart has created the view.
        if (chartView != null)
            chartView.d();
    }

    public final void setContainer(LinearLayout linearlayout)
    {
        container = linearlayout;
        buildChart();
    }

    public final void setData(Coordinate adatapoint[], Sample aactivitypoint[])
    {
        rawPoints = adatapoint;
        dataPoints = aactivitypoint;
        buildChart();
    }

    private void buildChart()
    {

        if (container == null || rawPoints == null || dataPoints == null) return;
        // Reads the last coordinate's distance, so rawPoints must be non-empty.
        if (rawPoints[rawPoints.length - 1].distance > 10000)
            scale = 0.001F;
        ChartDataset dataset = new ChartDataset();
        chart = new ChartRenderer();
        maxY = -100000D;
        minY = 100000F;
        ArrayList arraylist = new ArrayList();
        for (int j = 0; j < rawPoints.length; j++)
        {
            if (minY > rawPoints[j].altitude)
                minY = rawPoints[j].altitude;
            if (maxY < rawPoints[j].altitude)
                maxY = rawPoints[j].altitude;
            arraylist.add(new ChartPoint(rawPoints[j].distance * scale, rawPoints[j].altitude));
        }

        // Padding by 2 keeps the line off the chart edges: altitudes from 100 to 250 give a range
        // of 98 to 252.
        maxY = maxY + 2D;
        minY = minY - 2F;
        (new StringBuilder("size of titi: ")).append(arraylist.size());
        (new StringBuilder("size of toto: ")).append(arraylist.size());
        // The padded minimum becomes the baseline y that separates neighbouring slope fills.
        ElevationSeriesBuilder builder = new ElevationSeriesBuilder(this, minY);
        ChartSeries chartseries[] = builder.buildSeries();
        // Series go into the dataset in order and each gets a renderer in the same order; the
        // first five are the slope buckets, coloured blue, green, yellow, orange and red at about
        // half opacity.
        for (int i = 0; i < chartseries.length; i++)
        {
            dataset.addSeries(chartseries[i]);
            ChartSeriesRenderer chartseriesrenderer = new ChartSeriesRenderer();
            ChartPointRenderer chartpointrenderer = new ChartPointRenderer(ChartRenderType.FILL_BELOW);
            switch (i)
            {
            case 0: 
                chartpointrenderer.color = Color.argb(125, 0, 100, 255);
                break;

            case 1: 
                chartpointrenderer.color = Color.argb(125, 0, 175, 0);
                break;

            case 2: 
                chartpointrenderer.color = Color.argb(125, 255, 255, 0);
                break;

            case 3: 
                chartpointrenderer.color = Color.argb(125, 255, 100, 0);
                break;

            case 4: 
                chartpointrenderer.color = Color.argb(125, 255, 0, 0);
                break;
            }
            chartseriesrenderer.fillRenderers.add(chartpointrenderer);
            chartseriesrenderer.lineWidth = 6F;
            // A fully transparent line leaves only the fill below each bucket series visible.
            chartseriesrenderer.color = Color.argb(0, 0, 0, 0);
            chart.addSeriesRenderer(chartseriesrenderer);
        }

        ChartSeries chartseries1 = new ChartSeries("Elevation Google");
        for (int j = 0; j < arraylist.size(); j++)
            chartseries1.add(((ChartPoint)arraylist.get(j)).x, ((ChartPoint)arraylist.get(j)).y);

        // The elevation line is added after the five slope series, so it is drawn over their
        // fills.
        dataset.addSeries(chartseries1);
        ChartSeriesRenderer chartseriesrenderer1 = new ChartSeriesRenderer();
        chartseriesrenderer1.lineWidth = 3F;
        chartseriesrenderer1.color = context.getResources().getColor(ColorResources.chartElevation);
        chart.addSeriesRenderer(chartseriesrenderer1);
        chart.axesColor = context.getResources().getColor(ColorResources.chartElevation);
        chart.yLabelsColors[0] = context.getResources().getColor(ColorResources.chartElevation);
        chart.marginsColor = themeSettings.signalStrength;
        chart.backgroundColor = themeSettings.signalStrength;
        chart.applyBackgroundColor = true;
        chart.xLabelsColor = -1;
        chart.showGrid = true;
        lastX = chartseries1.maxX;
        // Empty marker series, filled by updateChart; its renderer below keeps the renderer count
        // equal to the series count.
        series = new ChartSeries("");
        dataset.addSeries(series);
        ChartSeriesRenderer chartseriesrenderer2 = new ChartSeriesRenderer();
        chartseriesrenderer2.color = 0xffffffff;
        chartseriesrenderer2.lineWidth = 4F;
        chart.addSeriesRenderer(chartseriesrenderer2);
        // Limits are minX, maxX, minY, maxY, and with panning and zooming disabled the view stays
        // fixed on the whole route.
        chart.panLimits = (new double[] {
            chartseries1.minX, chartseries1.maxX, minY, maxY
        });
        chart.zoomLimits = (new double[] {
            chartseries1.minX, chartseries1.maxX, minY, maxY
        });
        chart.zoomButtonsVisible = false;
        chart.panEnabledX = false;
        chart.panEnabledY = false;
        chart.zoomEnabledX = false;
        chart.zoomEnabledY = false;
        chart.showLegend = false;
        chart.legendHeight = 30F;
        chart.xLabelsPadding = 0.0F;
        chart.yLabelsPadding = 40F;
        chart.yTitles[0] = "Elevation";
        chart.axisTitleTextSize = 30F;
        chart.margins = (new int[] {
            6, 110, 0, 30
        });
        Object obj = new Runnable() { public final void run()
            {
                ChartRenderer renderer = chart;
                // Seven series need seven renderers; any mismatch throws here, on the UI thread.
                if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount())
                    throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
                ChartPainter painter = new ChartPainter(dataset, renderer);
                chartView = new GraphicalView(context, painter);
                container.addView(chartView);
            }
        };
        ((Activity)context).runOnUiThread(((Runnable) (obj)));
        // runOnUiThread runs the action at once when already on the UI thread, so in that case the
        // new chartView exists here; from another thread chartView may still be null or the
        // previous view.
        updateChart();
    }

    public final void setProgress(int i)
    {
        // Progress is scaled like distances, so with scale 0.001 a value of 5000 puts the marker
        // at 5.0; an unchanged position skips the redraw.
        float f = (float)i * scale;
        if (f != position)
        {
            position = f;
            updateChart();
        }
    }

    private void updateChart()
    {
        if (chartView != null)
        {
            // The marker is a vertical two-point segment from minY to maxY at position; past the
            // end of the line it is removed.
            if (position > lastX)
                series.clear();
            else
            {
                series.clear();
                series.add(position, minY);
                series.add(position, maxY);
            }
            chartView.d();
        }
    }

}

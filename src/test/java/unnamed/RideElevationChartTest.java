/*
 * Builds the ride's elevation chart end to end. A ChartFragment is committed into a host frame,
 * and its callback hands the laid-out container to an ElevationChartView. setData then fills the
 * chart once the main looper runs. The assertions walk the chart's seven-series dataset. They then
 * check that setProgress places the position marker as a vertical segment and empties it past the
 * route's end. The fragment is in place before the data is set, so the chart has somewhere to go.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ride's elevation chart, built from the route data once the chart page is laid out. */
@RunWith(RobolectricTestRunner.class)
public class RideElevationChartTest {
    @Test
    public void chartIsBuiltFromTheRouteAndFollowsTheProgress() {
        // the chart page's background, which the start puts in AppConfig (0: none)
        AppConfig.getInstance().versionCode = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(ViewIds3.chartFragment);
        activity.setContentView(host);
        final ElevationChartView chart = new ElevationChartView();
        // The chart is created without a context and gets the activity through this field before
        // it builds any view.
        chart.context = activity;
        ChartFragment fragment = new ChartFragment();
        fragment.callback = new ChartCallback() {
            @Override
            public void onChartReady(LinearLayout layout) {
                chart.setContainer(layout);
            }
        };
        // commitNow runs the transaction at once, so the fragment's view and its onChartReady
        // hand-off exist before setData.
        activity.getFragmentManager().beginTransaction().replace(ViewIds3.chartFragment, fragment).commitNow();

        // The three points are 500 m apart and climb 10 m, then 20 m. The last Sample's fourth
        // value, 9, falls in the band above 8 %, which is why series 4 ends at elevation 130.
        Coordinate[] route = {
                new Coordinate(0, 100f, 45.0f, 5.0f, 0f, 20),
                new Coordinate(500, 110f, 45.001f, 5.001f, 60f, 20),
                new Coordinate(1000, 130f, 45.002f, 5.002f, 120f, 18)};
        Sample[] sections = {
                new Sample(0, 100f, 0f, 0f),
                new Sample(500, 110f, 60f, 3f),
                new Sample(1000, 130f, 120f, 9f)};
        chart.setData(route, sections);
        // Idling runs the work that setData posts to the main thread; chartView is read only after
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        GraphicalView view = chart.chartView;
        assertNotNull(view);
        // The chart view goes into the fragment's chart container, not straight into the host
        // frame.
        assertSame(fragment.rootView.findViewById(ViewIds3.chart), view.getParent());
        ChartDataset dataset = view.painter.dataset;
        // five slope bands, the profile line and the position marker
        assertEquals(7, dataset.getSeriesCount());
        assertEquals(7, view.painter.renderer.getSeriesRendererCount());
        ChartSeries profile = dataset.series.get(5);
        assertEquals(3, profile.points.size());
        assertEquals(1000.0, profile.maxX, 0.0);
        // the band above 8 % holds the last section
        assertEquals(130.0, dataset.series.get(4).points.get(dataset.series.get(4).points.size() - 1).y, 0.0);

        chart.setProgress(500);
        ChartSeries marker = dataset.series.get(6);
        assertEquals(2, marker.points.size());
        assertEquals(500.0, marker.points.get(0).x, 0.0);
        // The segment runs from 2 below the lowest elevation (100) to 2 above the highest (130).
        assertEquals(98.0, marker.points.get(0).y, 0.0);
        assertEquals(132.0, marker.points.get(1).y, 0.0);
        chart.setProgress(1500);
        // 1500 lies beyond the last point at 1000, so the marker is emptied instead of drawn off
        // the chart.
        assertEquals(0, marker.points.size());
    }
}

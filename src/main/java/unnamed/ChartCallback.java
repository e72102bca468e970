package unnamed;

import android.widget.LinearLayout;

/**
 * callback interface
 * Receives the chart layout once the fragment view has been created
 */
public interface ChartCallback {
	// events
	public void onChartReady(LinearLayout layout);
}

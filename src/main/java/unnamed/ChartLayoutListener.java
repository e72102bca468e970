/*
 * Forwards the chart container to the session's profileChart once the layout is ready.
 */
package unnamed;

import android.widget.LinearLayout;

/**
 * Hands the container to the elevation chart once its layout exists.
 */
final class ChartLayoutListener implements ChartCallback {
        final TrainingSession session;

		ChartLayoutListener(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onChartReady(LinearLayout layout) {
			// Only stores the container; drawing of the elevation chart depends on profileChart.
			session.profileChart.setContainer(layout);
		}
	}

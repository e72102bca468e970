package unnamed;

import android.widget.LinearLayout;

/**
 * Hands the container to the elevation chart once its layout exists.
 */
final class TrainingSession$10 implements ChartCallback {
        final TrainingSession session;

		TrainingSession$10(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onChartReady(LinearLayout layout) {
			session.profileChart.setContainer(layout);
		}
	}

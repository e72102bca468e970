package unnamed;

import android.os.Handler;

final class TrainingSession$8 implements Runnable {
        final TrainingSession session;

		TrainingSession$8(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void run() {
			// Created on the UI thread, this handler posts the restart there ten seconds later.
			Handler handler = new Handler();
			TrainingSession$8$1 restart = new TrainingSession$8$1(this);
			handler.postDelayed(restart, 10000L);
		}
	}

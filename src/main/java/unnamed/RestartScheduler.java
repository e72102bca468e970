/*
 * When run, schedules a RestartRunnable ten seconds later on the looper of the calling thread.
 */
package unnamed;

import android.os.Handler;

final class RestartScheduler implements Runnable {
        final TrainingSession session;

		RestartScheduler(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void run() {
			// Created on the UI thread, this handler posts the restart there ten seconds later.
			Handler handler = new Handler();
			// The runnable keeps this scheduler so it can reach the session.
			RestartRunnable restart = new RestartRunnable(this);
			// The delay is in milliseconds: 10000 is ten seconds.
			handler.postDelayed(restart, 10000L);
		}
	}

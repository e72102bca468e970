/*
 * Schedules a map camera fit 100 ms later on the thread that calls run(), through
 * FitCameraRunnable.
 */
package unnamed;

import android.os.Handler;

public final class FitCameraScheduler implements Runnable {
	final TrainingSession session;
	
	public FitCameraScheduler(TrainingSession trainingSession) {
		session = trainingSession;
	}

	@Override
	public final void run() {
		// A Handler built with no argument binds to the calling thread's Looper, so run() needs a
		// thread with a Looper, such as the main thread.
		Handler handler = new Handler();
		FitCameraRunnable fitCamera = new FitCameraRunnable(this);
		// Delays the camera fit by 100 ms through a handler on the calling thread.
		handler.postDelayed(fitCamera, 100L);
	}
}

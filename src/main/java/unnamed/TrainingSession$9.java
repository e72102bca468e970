package unnamed;

import android.os.Handler;

public final class TrainingSession$9 implements Runnable {
	final TrainingSession session;
	
	public TrainingSession$9(TrainingSession trainingSession) {
		session = trainingSession;
	}

	@Override
	public final void run() {
		Handler handler = new Handler();
		TrainingSession$9$1 fitCamera = new TrainingSession$9$1(this);
		// Delays the camera fit by 100 ms through a handler on the calling thread.
		handler.postDelayed(fitCamera, 100L);
	}
}

/*
 * Fits the session's map camera when run.
 */
package unnamed;

final class FitCameraRunnable implements Runnable {
        final FitCameraScheduler parent;

		FitCameraRunnable(FitCameraScheduler outer) {
			parent = outer;
		}

		@Override
		public final void run() {
			// Reaches the session through the scheduler that built it.
			parent.session.mapOverlay.fitCamera();
		}
	}

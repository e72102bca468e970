/*
 * Runs the delayed restart that RestartScheduler posts, reaching the session through the
 * scheduler's session field.
 */
package unnamed;

final class RestartRunnable implements Runnable {
        final RestartScheduler parent;

		RestartRunnable(RestartScheduler outer) {
			parent = outer;
		}

		/**
		 * Rewinds to zero, clears the cadence baseline and runs one tick so state and charts show
		 * the start.
		 */
		@Override
		public final void run() {
			parent.session.player.autoResume = true;
			parent.session.player.mediaPlayer.play();
			parent.session.position = 0;
			// -1 is the value onConnectFailed treats as having no baseline, so its next call
			// records a new one.
			parent.session.lastLap = -1;
			parent.session.profile.startEquipment();
			parent.session.speedListener.onTick(parent.session.position);
			parent.session.setTrainingStatus(WorkoutState.READY_TO_START);
		}
	}

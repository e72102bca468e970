/*
 * Relays the player's pause changes unchanged to session.listener; onStart does nothing, and
 * onStop is handled as a loading step.
 */
package unnamed;

final class SessionPlayerCallback implements PlayerCallback {
        final TrainingSession session;

		SessionPlayerCallback(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onStart() {
		}

		@Override
		public final void onPausedChanged(boolean isPaused) {
			session.listener.onPausedChanged(isPaused);
		}

		/**
		 * The player stopping counts as its part of the three for onPartLoaded.
		 */
		@Override
		public final void onStop() {
			TrainingSession.onPartLoaded(session);
		}
	}

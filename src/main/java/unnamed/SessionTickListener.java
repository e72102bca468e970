/*
 * Binds one session to TrainingSession's static tick handler so that the ticker can reach it
 * through TickListener.
 */
package unnamed;

/**
 * Forwards each tick to handleTick, which does all per-tick work.
 */
final class SessionTickListener implements TickListener {
        final TrainingSession session;

		SessionTickListener(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onTick(int time) {
			TrainingSession.handleTick(session, time);
		}
	}

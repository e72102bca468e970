package unnamed;

/**
 * Forwards each tick to handleTick, which does all per-tick work.
 */
final class TrainingSession$11 implements TickListener {
        final TrainingSession session;

		TrainingSession$11(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onTick(int time) {
			TrainingSession.handleTick(session, time);
		}
	}

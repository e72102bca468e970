package unnamed;

final class TrainingSession$9$1 implements Runnable {
        final TrainingSession$9 parent;

		TrainingSession$9$1(TrainingSession$9 outer) {
			parent = outer;
		}

		@Override
		public final void run() {
			parent.session.mapOverlay.fitCamera();
		}
	}

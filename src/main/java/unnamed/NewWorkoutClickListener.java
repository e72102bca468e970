/*
 * Dialog button handler that puts the training session back to READY_TO_START when the user picks
 * a new workout.
 */
package unnamed;

import android.content.DialogInterface;

final class NewWorkoutClickListener implements DialogInterface.OnClickListener {
        final TrainingSession session;

		NewWorkoutClickListener(TrainingSession trainingSession)  {
            session = trainingSession;
		}

		/**
		 * Choosing a new workout leaves the earlier activity and sets READY_TO_START.
		 */
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The button index is ignored, so every button wired to this listener does the same.
			session.setTrainingStatus(WorkoutState.READY_TO_START);
		}
	}

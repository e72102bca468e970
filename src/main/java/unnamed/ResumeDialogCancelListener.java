/*
 * Cancel handler for the resume dialog; it sets the same READY_TO_START status as the new-workout
 * button, so cancelling and choosing a new workout end the same way.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancelling the resume dialog leaves the earlier activity and sets READY_TO_START.
 */
final class ResumeDialogCancelListener implements DialogInterface.OnCancelListener  {
        final TrainingSession session;

		ResumeDialogCancelListener(TrainingSession trainingSession)  {
            session = trainingSession;
		}

		@Override
		public final void onCancel(DialogInterface dialog) {
			session.setTrainingStatus(WorkoutState.READY_TO_START);
		}
	}

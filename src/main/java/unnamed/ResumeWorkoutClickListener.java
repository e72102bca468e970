/*
 * Dialog button handler that resumes an earlier activity, passing the id of the Activity2 captured
 * when the listener was built.
 */
package unnamed;

import android.content.DialogInterface;

final class ResumeWorkoutClickListener implements DialogInterface.OnClickListener {
        final TrainingSession session;
        final Activity2 activity;

		ResumeWorkoutClickListener(TrainingSession trainingSession, Activity2 activity) {
            session = trainingSession;
			this.activity = activity;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// activity.id is read at click time; the button index is ignored.
			TrainingSession.resumeActivity(session, activity.id);
		}
	}

/*
 * Timer task that checks which app is in front: on each run it asks the activity manager for the
 * single most recent running task and sets the session's resumePending flag when that task's top
 * activity comes from another package.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

public final class ForegroundCheckTask extends TimerTask {
    final TrainingSession session;

    public ForegroundCheckTask(TrainingSession trainingSession) {
        super();
        session = trainingSession;
    }

    @Override
    public final void run() {
        ActivityManager activityManager = (ActivityManager)session.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(session.context.getPackageName())) {
            session.resumePending = true;
        }
    }
}

/*
 * Stand-in for the analytics service's activity tracker (no analytics service is reachable here):
 * it keeps the activity that is being tracked between its start and stop, and sends nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class AnalyticsHelper {

    private static AnalyticsHelper instance = null;

    final Context context;

    public Activity trackedActivity = null;

    private AnalyticsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public final void activityStart(Activity activity) {
        trackedActivity = activity;
    }

    public final void activityStop() {
        trackedActivity = null;
    }
}

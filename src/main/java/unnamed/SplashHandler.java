/*
 * Passes every message to SplashScreenActivity.onSplashFinished with the weakly held activity,
 * which is null once the activity has been collected, so a pending message never keeps it
 * reachable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalrilia.trainingapps.helper.SplashScreenActivity;

import java.lang.ref.WeakReference;

public final class SplashHandler extends Handler {

    private WeakReference<SplashScreenActivity> activityRef;

    public SplashHandler(SplashScreenActivity splashScreenActivity) {
        activityRef = new WeakReference<>(splashScreenActivity);
    }

    public final void handleMessage(Message message) {
        SplashScreenActivity.onSplashFinished(activityRef.get());
    }
}

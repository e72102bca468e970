/*
 * Shared harness for the main-screen tests. The constructor starts an ApiStubServer and points the
 * app's API and pages preferences at it, and start follows the launcher intent through the splash
 * to MainActivity. The static helpers run Robolectric's main looper while the app's worker threads
 * make progress. close must run after each test, since it signs out, clears subscriptions,
 * detaches the equipment listener and stops the server.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apistub.ApiStubServer;
import unnamed.EquipmentManager;
import unnamed.SubscriptionManager;
import unnamed.UserSession;

/** Runs the app from its launcher intent with the API stand-in on this machine. */
final class MainscreenTestSupport {
    final ApiStubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<SplashScreenActivity> splash;
    ActivityController<MainActivity> main;

    MainscreenTestSupport() throws Exception {
        server = new ApiStubServer(0);
        // The server's subscription table is static, so it is emptied here as well as in close.
        ApiStubServer.clearSubscriptions();
        // The app's singletons outlive a test: the start finds no profile selected.
        EquipmentManager.getInstance().currentProfileId = -1L;
        // Written before start is called, so both addresses are in place when the splash activity
        // is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(SplashScreenActivity.API_BASE_URL_PREFERENCE, server.baseUrl())
            .putString(SplashScreenActivity.PAGES_HOST_PREFERENCE, server.baseUrl()).commit();
    }

    /** Starts the launcher activity and follows the splash to the main screen. */
    MainActivity start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher intent", launch);
        // setup takes the splash through create, start and resume; the intent it starts is only
        // recorded, then caught below.
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        Intent next = nextStartedActivity(splash.get());
        // MainActivity is built from the splash's own intent, so any extras the splash added reach
        // it.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main.get();
    }

    /** The next activity that an activity starts, waiting for the app's own threads. */
    static Intent nextStartedActivity(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back, since a captured
        // local must be effectively final.
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, the app's worker threads running meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs 50 ms of looper time, then sleeps 10 ms of real time so worker threads
        // can post. After 20 seconds of wall time without the condition, the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idle() {
        // idle runs only the tasks already due, without moving the looper clock forward as idleFor
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the sign-in page answers for a name: the redirect back to the app, with its code. */
    String signInRedirect(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
            + "/oauth/authorize?responseType=code&appKey=local-app&redirectUri="
            + app.getPackageName() + "%3A%2F%2F&name=" + name).openConnection();
        // Redirects are not followed, so the Location header carrying the app redirect and its
        // code can be read; getHeaderField is what sends the request.
        c.setInstanceFollowRedirects(false);
        // Null when the server answers without a Location header, and that null is passed on to
        // the caller.
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    /** Signs in on the page that the start opens, as the name given. */
    void signIn(MainActivity main, final String name) throws Exception {
        // Takes the latest dialog, so the sign-in dialog must be the one most recently shown.
        android.app.Dialog login = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.webkit.WebView page = (android.webkit.WebView) login.findViewById(unnamed.ViewIds3.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signInRedirect(name));
        // Waits for both the login flag and the expected name, so a session left over for another
        // name does not count.
        waitFor(() -> UserSession.getInstance().isLoggedIn() && name.equals(UserSession.getInstance().userName));
        idle();
    }

    /** Trainings of the signed-in user in the app's database. */
    int storedTrainings() {
        // Opens a fresh database handle on every call and closes it through its helper after
        // counting by the session's hashId.
        unnamed.DatabaseManager db = new unnamed.DatabaseManager(app);
        db.open();
        int count = new unnamed.ActivityDao(db.database).findByUserId(UserSession.getInstance().hashId).size();
        db.helper.close();
        return count;
    }

    void close() {
        // The singletons outlive a test, so each is reset here before the server stops.
        UserSession.getInstance().logout();
        SubscriptionManager.getInstance().clearSubscription();
        ApiStubServer.clearSubscriptions();
        EquipmentManager.getInstance().listener = null;
        server.stop();
    }
}

/*
 * Runs the launch sequence: onCreate fills the shared AppConfig, registers the activity as the
 * ApiClient's listener and starts authentication. A successful authentication asks SplashHandler
 * for a message after SPLASH_TIME, which comes back through onSplashFinished to open MainActivity.
 * Errors and a missing network instead show a dialog whose OK closes the activity. finishRequested
 * links the two paths: once the hand-over is scheduled, no error dialog appears.
 */
package com.jalrilia.trainingapps.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import unnamed.ApiClient;
import unnamed.ApiListener;
import unnamed.AppConfig;
import unnamed.ConfigHandler;
import unnamed.LayoutIds4;
import unnamed.LoginDialog;
import unnamed.NetworkCheckThread;
import unnamed.SplashHandler;
import unnamed.StringResources2;
import unnamed.Utils;

/**
 * The launcher: shows the splash while it fills AppConfig from the app's resources and the device
 * and authenticates the app at the API, then opens MainActivity.
 */
public class SplashScreenActivity extends Activity implements ApiListener {

    /**
     * Shortest time the splash stays, in milliseconds.
     */
    static final long SPLASH_TIME = 1000L;

    /**
     * Preference that points the app at another API server (for example one on this machine).
     */
    public static final String API_BASE_URL_PREFERENCE = "apiBaseUrl";

    /**
     * Preference that points the app's web pages (sign-in, subscription, activity) at another host,
     * scheme and port included (for example "http://127.0.0.1:8080").
     */
    public static final String PAGES_HOST_PREFERENCE = "pagesHost";

    private SplashHandler handler;

    /**
     * Set once authentication has succeeded. It stops the hand-over from being scheduled twice and
     * keeps error dialogs away after it.
     */
    private boolean finishRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds4.activity_splash_screen);
        handler = new SplashHandler(this);
        fillConfig();
        ApiClient api = ApiClient.getInstance();
        // The activity is passed as the ApiListener, so the outcome of authenticate arrives
        // through onAuthenticated, onError or onNoNetwork.
        api.init(getApplicationContext(), this);
        api.setCredentials(getString(R.string.api_app_key), getString(R.string.api_app_secret));
        // When the preference is unset, null is passed as the base URL.
        api.setBaseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString(API_BASE_URL_PREFERENCE, null));
        api.authenticate();
    }

    /**
     * Fills the values of AppConfig that the app reads: its name and the features it offers, the
     * supported equipment, the pages of the sign-in service, the theme resources and the host of
     * the web pages; starts the network check, which the splash does not wait for.
     */
    final void fillConfig() {
        AppConfig config = AppConfig.getInstance();
        Resources resources = getResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        config.context = getApplicationContext();
        config.debugMode = Utils.isDebuggable(this);
        // Null when the preference is unset.
        config.host = preferences.getString(PAGES_HOST_PREFERENCE, null);
        config.sessionId = getString(R.string.app_feature_name);
        config.userAgent = getString(R.string.app_user_agent);
        config.helpUrl = getString(R.string.help_url);
        // The supported sports and equipment lists come straight from array resources.
        config.sports = resources.getStringArray(R.array.supported_sports);
        config.equipmentTypes = resources.getIntArray(R.array.supported_equipment_types);
        config.primaryColors = resources.getIntArray(R.array.supported_primary_equipment);
        config.secondaryColors = resources.getIntArray(R.array.supported_additional_sensors);
        String appKey = getString(R.string.account_app_key);
        // Both sign-in service pages are built from the same account app key.
        config.accountName = LoginDialog.buildAuthUrl(this, appKey);
        config.accountToken = LoginDialog.buildLogoutUrl(this, appKey);
        config.cacheConfig = new ConfigHandler();
        config.versionCode = R.drawable.screen_background;
        config.screenWidth = R.drawable.ride_button_background;
        config.locale = resources.getColor(R.color.drawerBackground);
        config.filtersBackgroundColor = resources.getColor(R.color.drawerBackground);
        config.buttonBackground = R.drawable.ride_button_background;
        config.signalStrength = resources.getColor(R.color.chartBackground);
        new NetworkCheckThread(config).start();
    }

    /**
     * Called by SplashHandler when the splash time is over: opens the main screen once.
     */
    public static void onSplashFinished(SplashScreenActivity activity) {
        // A null or already finishing activity is skipped, so a late or repeated message starts
        // MainActivity at most once.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from the main screen doesn't
        // return to it.
        activity.finish();
    }

    /**
     * Ends the splash after its shortest time.
     */
    private void finishSplash() {
        if (!finishRequested) {
            finishRequested = true;
            // The message's what is 0. If authentication finishes at time t, the main screen opens
            // no earlier than t + 1000 ms.
            handler.sendEmptyMessageDelayed(0, SPLASH_TIME);
        }
    }

    /**
     * Tells why the app can't start; closing the dialog closes the app. Nothing is shown once the
     * splash has handed over to the main screen.
     */
    private void showLaunchError(final int title, final int message) {
        // Posted to the UI thread because the dialog must be built there, whichever thread reports
        // the error.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Checked when the runnable runs, not when it is posted, so an error that races a
                // successful authentication stays hidden.
                if (finishRequested || isFinishing()) {
                    return;
                }
                // The dialog can't be cancelled, so Back can't dismiss it and OK, which finishes
                // the activity, is the only way out.
                new AlertDialog.Builder(SplashScreenActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            }
        });
    }

    @Override
    public void onAuthenticated() {
        finishSplash();
    }

    /**
     * 0: the app could not authenticate; 1: the app is blocked; 2: its token was refused; 3: the
     * API refused an endpoint.
     */
    @Override
    public void onError(int code, String endpoint) {
        // Any code other than 1, 2 or 3, including 0, falls to the generic start-up message.
        if (code == 1) {
            showLaunchError(StringResources2.error_launch_app_application_blocked_title, StringResources2.error_launch_app_application_blocked_message);
        } else if (code == 3) {
            showLaunchError(StringResources2.error_launch_app_access_denied_api_title, StringResources2.error_launch_app_access_denied_api_message);
        } else if (code == 2) {
            showLaunchError(StringResources2.error_launch_app_initialize_application_title, StringResources2.error_launch_app_initialize_application_message);
        } else {
            showLaunchError(StringResources2.error_launch_app_unable_start_jalrilia_api_title, StringResources2.error_launch_app_unable_start_jalrilia_api_message);
        }
    }

    @Override
    public void onNoNetwork() {
        showLaunchError(StringResources2.error_launch_app_internet_disabled_title, StringResources2.error_launch_app_internet_disabled_message);
    }
}

package com.jalrilia.trainingapps.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import unnamed.MenuItemViewTarget;
import com.jalrilia.trainingapps.helper.activity.play.PlayActivity;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;
import com.jalrilia.trainingapps.helper.profile.ProfileListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Activity2;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient;
import unnamed.StringRes;
import unnamed.AppConfig;
import unnamed.AuthMode;
import unnamed.ColorResources;
import unnamed.DrawableLoader;
import unnamed.DrawableResources;
import unnamed.DrawerToggle;
import unnamed.Equipment;
import unnamed.EquipmentManager;
import unnamed.EquipmentStateListener;
import unnamed.AuthCallback2;
import unnamed.LayoutIds4;
import unnamed.LoginCallback;
import unnamed.LoginDialog;
import unnamed.LoginListener;
import unnamed.MapCameraListener;
import unnamed.MapPosition;
import unnamed.MapReadyListener;
import unnamed.MediaItem;
import unnamed.MissingDependencyDialog;
import unnamed.OnTrainingLogListSelectedListener;
import unnamed.PendingAction;
import unnamed.PlaylistSelectedListener;
import unnamed.PopupSetupTask;
import unnamed.ProfileMenu;
import unnamed.ProfilePopupHelper;
import unnamed.ScreenIds;
import unnamed.SearchMarker;
import unnamed.SearchResultCursor;
import unnamed.SessionSyncManager;
import unnamed.StringResources2;
import unnamed.StyleResources;
import unnamed.SubscribeFragment;
import unnamed.SubscriptionAction;
import unnamed.SubscriptionCallback;
import unnamed.SubscriptionDialog;
import unnamed.SubscriptionDismissListener;
import unnamed.SubscriptionFetchThread;
import unnamed.SubscriptionListener;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionWebViewClient;
import unnamed.SyncStatusListener;
import unnamed.TrainingDetailFragment;
import unnamed.TrainingLogListFragment;
import unnamed.TrainingLogLoadTask;
import unnamed.UserSession;
import unnamed.UserSession2;
import unnamed.UserSessionLoginThread;
import unnamed.UserSessionTokenThread;
import unnamed.UserSettingsListener;
import unnamed.UserSettingsTask;
import unnamed.Utils;
import unnamed.Video;
import unnamed.VideoInfoListener;
import unnamed.VideoInfoTask;
import unnamed.VideoListFragment;
import unnamed.VideoListType;
import unnamed.VideoMapFragment;
import unnamed.VideoPlaylistsFragment;
import unnamed.VideoSearchAdapter;
import unnamed.VideoSelectedListener;
import unnamed.ViewIds3;
import unnamed.VoucherCallback;
import unnamed.VoucherRedeemThread;
import unnamed.VoucherRedeemer;

public class MainActivity extends Activity implements MapReadyListener, MapCameraListener, SearchView.OnQueryTextListener, OnTrainingLogListSelectedListener, VideoSelectedListener, PlaylistSelectedListener {
    /**
     * VideoLoadTask's switch map: the primary equipment's type (a PluginState code from 1 to 14),
     * less one, to the sport case of its video search: 1 cycling (BIKE), 3 rowing (ROWER), 4 to 6
     * running (TREADMILL, ELLIPTICAL, FOOTPOD); 0, no case, keeps every enabled sport.
     */
    public static final class ActivityTypeMap {
        public static final int[] requestTypeMap = {1, 4, 3, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
    /**
     * Log tag of this activity.
     */
    static final String logTag = MainActivity.class.getSimpleName();
    /**
     * Request code for profile list.
     */
    private static final int PROFILE_LIST_REQUEST = 0;
    /**
     * Request code for PlayActivity.
     */
    private static final int PLAY_REQUEST = 1;
    /**
     * Request code for PreferenceActivity.
     */
    private static final int SETTINGS_REQUEST = 2;
    /**
     * Represents the current subscription action (0 when none).
     */
    int subscriptionAction = 0;
    /**
     * Represents the action waiting for sign in (0 when none).
     */
    int pendingAction = 0;
    /**
     * Stores app API configuration.
     */
    private ApiClient apiConfig = ApiClient.getInstance();
    /**
     * Stores the menu.
     */
    private Menu optionsMenu;
    /**
     * Handles user session.
     */
    UserSession userSession = UserSession.getInstance();
    /**
     * Handles user subscription.
     */
    SubscriptionManager subscriptionManager = null;
    /**
     * Marks the saved instance state.
     */
    private Bundle savedInstanceState = null;
    /**
     * Stores the app context.
     */
    Context context = null;
    /**
     * Holds drawer toggle.
     * */
    private DrawerToggle drawerToggle;
    /**
     * Title shown while the drawer is open.
     * */
    CharSequence initialTitle;
    /**
     * Title of the current screen.
     * */
    CharSequence currentTitle;
    /**
     * Holds the drawer.
     */
    CustomDrawerLayout drawerLayout;
    /**
     * Marks whether the activity was resumed.
     */
    private boolean resumed;
    /**
     * Holds geonaute manager.
     */
    UserSession2 geonauteManager = null;
    /**
     * Fragment manager of the activity.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Holds the fragment transaction.
     */
    private FragmentTransaction transaction = null;
    /**
     * Marks whether the next fragment is the first one shown.
     */
    private boolean firstFragment = true;
    /**
     * Manages training profiles and equipment connections.
     */
    public EquipmentManager profileManager = EquipmentManager.getInstance();
    /**
     * App configuration.
     */
    public AppConfig appSettings = AppConfig.getInstance();
    /**
     * Configuration at creation time.
     */
    Configuration lastConfiguration;
    /**
     * Marks whether the drawer is locked open (tablet landscape).
     */
    private boolean tabletLayout = false;
    /**
     * Marks whether a subscription refresh needs to be done.
     */
    private boolean subscriptionRefresh = false;
    /**
     * Marks whether the workout session sync runs on the next resume.
     */
    private boolean resumeRefreshEnabled = true;
    /**
     * Marks whether a subscription refresh is necessary.
     */
    boolean subscriptionSyncNeeded = false;
    /**
     * Handles video metadata requests (autoplay).
     */
    VideoInfoTask autoPlayTask = null;
    /**
     * Display loading animation across the app.
     */
    ProgressDialog progressDialog = null;
    /**
     * Stores the user's subscription package string.
     */
    TextView subscriptionText = null;
    /**
     * Stores the user's OD video count string.
     */
    TextView videoCountText = null;
    /**
     * Stores the field with voucher code.
     */
    private EditText redeemCodeField = null;
    /**
     * Holds a dialog for vouchers.
     */
    AlertDialog redeemDialog = null;
    /**
     * Holds the selected menu item view.
     */
    private TextView selectedMenuView;
    /**
     * Holds a reference to the main fragment container.
     */
    private FrameLayout fragmentContainer = null;
    /**
     * Marks whether auto play will be enabled for the next video request.
     */
    boolean autoPlayEnabled = false;
    /**
     * Holds a helper for the welcome popup.
     */
    private ProfilePopupHelper welcomeHelper = null;
    /**
     * Stores the left drawer.
     */
    LinearLayout leftDrawer;
    /**
     * Stores the main menu helper.
     */
    ProfileMenu menuHelper;
    /**
     * Handles Swarm login and session.
     */
    LoginDialog swarmManager = null;
    /**
     * Marks whether a video list refresh is necessary on resume.
     */
    public boolean refreshRequested = false;
    /**
     * Helper for display of external sensor dependency dialog.
     */
    MissingDependencyDialog antSensor = null;
    /**
     * Handles workout sessions.
     */
    SessionSyncManager workoutSession = SessionSyncManager.getInstance();
    /**
     * Marks whether the next playlists screen should select on load.
     */
    private boolean playlistSelectionPending = false;
    /**
     * Helper store for saving the SearchView selection item.
     */
    private MenuItem searchItem;
    /**
     * Marks whether a Swarm login request is currently pending.
     */
    boolean swarmLoginPending = false;
    /**
     * Holds a reference to the search view.
     */
    SearchView searchView;
    /**
     * Listener for callbacks from the voucher redeemer.
     */
    VoucherCallback redeemCallback = new VoucherCallback() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRedeemed() {
            progressDialog.dismiss();
            progressDialog = null;
            redeemDialog.dismiss();
            redeemDialog = null;
            // After a successful redemption the subscription is refreshed, so the new access shows
            // up.
            subscriptionManager.fetchSubscription();
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRedeemFailed() {
            // On failure only the progress dialog is dismissed. The redeem dialog stays open, so
            // another code can be entered.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(MainActivity.this, getString(StringResources2.code_invalid_or_already_used), Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    /**
     * Listener for callbacks from UserSession (account requests).
     */
    LoginCallback loginCallback = new LoginCallback() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onConnected(boolean accountActionResult) {
            appSettings.cacheConfig.setUser(userSession.userName);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (appSettings.debugMode) {
                // subscriptionSyncNeeded changes only in debug mode. It decides whether
                // onSubscriptionLoaded starts another fetch when no subscription is found.
                // startLogin passes false for an existing session.
                subscriptionSyncNeeded = accountActionResult;
            }
            refreshUserView();
            // The subscription manager gets the fresh access token before the refresh is
            // requested.
            subscriptionManager.accessToken = userSession.accessToken;
            subscriptionManager.fetchSubscription();
            new UserSettingsTask(accountSettingsCallback).execute();
            // Run the action that was waiting for sign in
            if (pendingAction != 0) {
                // The waiting action is replayed by calling onClick with the drawer view. The user
                // is signed in now, so the sign-in branch is not reached again. pendingAction is
                // reset afterwards, so the action runs once.
                if (pendingAction == PendingAction.REDEEM) {
                    onClick(findViewById(ViewIds3.redeem));
                } else if (pendingAction == PendingAction.SUBSCRIBE) {
                    onClick(findViewById(ViewIds3.userSubscribe));
                }
                pendingAction = 0;
            }
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onOauthCodeFailed() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onFailed() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(MainActivity.this, StringResources2.an_error_occured, Toast.LENGTH_LONG).show();
                }
            });
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onOauthCode(final String code) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // In this class only the userSubscribe click sets subscriptionAction, and it always
            // sets IN_APP.
            if (subscriptionAction != 0) {
                if (subscriptionAction == SubscriptionAction.IN_APP) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            SubscriptionDialog subscriptionDialog = new SubscriptionDialog(context, subscriptionCallback);
                            String appName = appSettings.sessionId;
                            subscriptionDialog.subscriptionUrl = "www.vendor.example";
                            if (Utils.isDebuggable(subscriptionDialog.context)) {
                                subscriptionDialog.subscriptionUrl = "dev.vendor.example/dev/site/website";
                            }
                            subscriptionDialog.referrer = code;
                            // The session id bhByJalrilia becomes the short app name bh in the
                            // checkout path. Every other session id is used as it is.
                            if (appName.equals("bhByJalrilia")) {
                                subscriptionDialog.callbackUrl = "bh";
                            } else {
                                subscriptionDialog.callbackUrl = appName;
                            }
                            WebSettings settings = subscriptionDialog.webView.getSettings();
                            settings.setJavaScriptEnabled(true);
                            if (Utils.isLollipop()) {
                                // The setting exists only from API 21, hence the version check.
                                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                            }
                            String checkoutUrl = appSettings.pageHost(subscriptionDialog.subscriptionUrl) + "/oauth/?code=" + subscriptionDialog.referrer
                                    + "&redirectUri=" + appSettings.pageHost(subscriptionDialog.subscriptionUrl) + "/checkout/residential/embed/"
                                    + subscriptionDialog.callbackUrl + "%3Fsource%3Dandroid";
                            subscriptionDialog.webView.loadUrl(checkoutUrl);
                            subscriptionDialog.webView.setWebViewClient(new SubscriptionWebViewClient(subscriptionDialog));
                            subscriptionDialog.dialog = new AlertDialog.Builder(subscriptionDialog.context).create();
                            // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the
                            // dialog resizes instead of being covered when the keyboard opens.
                            subscriptionDialog.dialog.getWindow().setSoftInputMode(16);
                            subscriptionDialog.dialog.setOnDismissListener(new SubscriptionDismissListener(subscriptionDialog));
                            subscriptionDialog.dialog.setView(subscriptionDialog.view);
                            subscriptionDialog.dialog.show();
                        }
                    });
                } else if (subscriptionAction == SubscriptionAction.BROWSER) {
                    String baseUrl = "https://www.vendor.example";
                    if (Utils.isDebuggable(MainActivity.this)) {
                        baseUrl = "https://dev.vendor.example/dev/site/website";
                    }
                    if (appSettings.host != null) {
                        baseUrl = appSettings.host;
                    }
                    final String subscribeUrl = baseUrl + "/oauth/?code=" + code + "&redirectUri=" + baseUrl + "/subscribe";
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subscribeUrl));
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    };
    /**
     * Listener for subscription dialog callbacks.
     */
    SubscriptionCallback subscriptionCallback = new SubscriptionCallback() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRefreshSubscription() {
            subscriptionManager.fetchSubscription();
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onClose() {
            subscriptionManager.fetchSubscription();
        }
    };
    /**
     * Listener for subscription fetch requests.
     */
    SubscriptionListener subscriptionListener = new SubscriptionListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSubscriptionChecked(boolean success) {
            // With no subscription, a new fetch starts only when subscriptionSyncNeeded is set.
            // With a subscription, the toast and the playlist refresh appear only when the fetch
            // succeeded.
            if (!subscriptionManager.hasEndDate()) {
                if (subscriptionSyncNeeded) {
                    new SubscriptionFetchThread(subscriptionManager).start();
                }
            }
            else {
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(MainActivity.this, getString(StringResources2.subscription_updated), Toast.LENGTH_LONG).show();
                            if (getCurrentFragment() instanceof VideoPlaylistsFragment) {
                                ((VideoPlaylistsFragment) getCurrentFragment()).refreshGrid();
                            }
                        }
                    });
                }
            }
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSubscriptionListed(boolean success) {
            if (!success) {
                // Redirect the user to the voucher redeem dialog immediately
                final View view = new View(MainActivity.this);
                // A detached view carrying the redeem id reuses the redeem branch of onClick. That
                // branch never casts the view, so a plain View is enough.
                view.setId(ViewIds3.redeem);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        onClick(view);
                    }
                });
            }
        }
    };
    /**
     * Listener for account settings requests.
     */
    UserSettingsListener accountSettingsCallback = new UserSettingsListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSettings(JSONObject settings) {
            if (FragmentPreferences.applyJson(PreferenceManager.getDefaultSharedPreferences(context), settings)) {
                Toast.makeText(context, getString(StringResources2.account_settings_loaded), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Listener for callbacks from swarm manager (swarm requests).
     */
    LoginListener swarmCallback = new LoginListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onCancel() {
            Toast.makeText(context, "error: 0", Toast.LENGTH_LONG).show();
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onCode(String tokenId) {
            progressDialog = ProgressDialog.show(context, null, getString(StringResources2.please_wait), true, false);
            // Use the session id to log in to the user session
            new UserSessionLoginThread(userSession, tokenId).start();
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onToken(String accessToken) {
            geonauteManager.requestAccessToken(accessToken);
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSkip() {
            userSession.logout();
            if (geonauteManager != null) {
            	geonauteManager.clearUserInfo();
            }
            subscriptionManager.clearSubscription();
            if (swarmManager != null) {
            	swarmManager.dismiss();
            }
            // Mark completion of logout
            swarmLoginPending = false;
            swarmManager.logout(true);
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onLogoutDone(boolean expired) {
            refreshUserView();
            if (expired) {
                Toast.makeText(context, StringResources2.swarm_session_expired, Toast.LENGTH_LONG).show();
            }
            // The login dialog opens again after every session end, whether or not it expired.
            swarmManager.show();
        }
    };
    /**
     * Listener for callbacks from the geonaute manager.
     */
    AuthCallback2 geonauteCallback = new AuthCallback2() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSuccess(String accessToken) {
            boolean newLogin = false;
            // sessionListener sets swarmLoginPending when a sync needs authentication. In that
            // case the sync is restarted and the token reaches the user session with newLogin
            // false. Otherwise it is a fresh sign in and newLogin is true.
            if (swarmLoginPending) {
                swarmLoginPending = false;
                if (workoutSession != null) {
                    workoutSession.syncPending();
                }
            } else {
                newLogin = true;
            }
            new UserSessionTokenThread(userSession, accessToken, newLogin).start();
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onFailure() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };
    /**
     * Listener for video metadata requests (autoplay).
     */
    VideoInfoListener autoPlayCallback = new VideoInfoListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onVideo(Video video) {
            autoPlayTask = null;
            autoPlayEnabled = true;
            onVideoSelected(video);
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onError() {
            autoPlayTask = null;
            Toast.makeText(context, getString(StringResources2.auto_play_video_not_available), Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Hold a reference to the selected playlist item.
     */
    public MediaItem selectedPlaylist = null;
    /**
     * Listener for equipment state changes.
     */
    EquipmentStateListener equipmentCallback = new EquipmentStateListener() {
        @Override
        public final void onConnected() {
            if (menuHelper != null) {
                menuHelper.stopBlinking();
            }
            // Icon changes go through runOnUiThread, so they also work when the manager reports
            // from another thread. manageProfileItem is null until the options menu exists.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (manageProfileItem != null) {
                        manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
                    }
                }
            });
        }

        @Override
        public final void onAdditionalConnected(Equipment equipment) {}

        @Override
        public final void onConnectFailed() {}

        @Override
        public final void onDisconnected() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (manageProfileItem != null) {
                        manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
                        if (menuHelper != null) {
                            menuHelper.startBlinking();
                        }
                    }
                }
            });
        }

        @Override
        public final void onAdditionalDisconnected(Equipment equipment) {}

        @Override
        public final void onPaused() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (manageProfileItem != null) {
                        manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
                        if (menuHelper != null) {
                            menuHelper.startBlinking();
                        }
                    }
                }
            });
        }

        @Override
        public final void onResumed() {}

        @Override
        public final void onResumedFromPause() {}

        @Override
        public final void onAdditionalPaused(Equipment equipment) {}

        @Override
        public final void onDataUpdated() {}

        @Override
        public final void onAdditionalFailed(Equipment equipment) {}

        @Override
        public final void onLevelChanged() {}

        @Override
        public final void onAdditionalDisconnectedFromAdapter(Equipment equipment) {}

        @Override
        public final void onStopped() {}

        @Override
        public final void onResistanceChanged() {
            // An ANT device found no adapter. Without an adapter a toast is shown. Otherwise the
            // install dialog is offered.
            if (antSensor.isAntUsbServiceInstalled()) {
                Toast.makeText(MainActivity.this, StringResources2.ant_adapter_not_available, Toast.LENGTH_LONG).show();
            } else {
                antSensor.showAntUsbServiceMissingDialog();
            }
        }

        @Override
        public final void onMessage(String name, String packageName) {
            antSensor.showMissingDependencyDialog(name, packageName);
        }
    };
    /**
     * Listener for callbacks from the workout session manager.
     */
    private SyncStatusListener sessionListener = new SyncStatusListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onAuthenticationRequired() {
            // Setting swarmLoginPending makes the next access token in geonauteCallback restart
            // the workout sync instead of counting as a new sign in.
            swarmLoginPending = true;
            if (swarmManager != null) {
            	swarmManager.dismiss();
            }
            // The retry is posted to the main looper, so the login dialog is touched only on the
            // main thread, whichever thread reports the sync status.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    LoginDialog loginDialog = swarmManager;
                    // Retry the login page once, then log out
                    if (loginDialog.retryCount <= 0) {
                        loginDialog.retryCount++;
                        loginDialog.loadPage(String.format(loginDialog.appKey, loginDialog.context.getString(StringRes.swarm_lang)));
                    } else {
                        loginDialog.retryCount = 0;
                        loginDialog.listener.onSkip();
                    }
                }
            });
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSyncCompleted() {
            if (swarmManager != null) {
            	swarmManager.retryCount = 0;
            }
        }
    };

    /**
     * Called when the activity has to be drawn.
     *
     * @param savedInstanceState Saved variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Save the state
        this.savedInstanceState = savedInstanceState;
        setContentView(LayoutIds4.activity_main);
        // Create the welcome popup instance
        welcomeHelper = new ProfilePopupHelper(this);
        // Create the sensor dependency helper
        antSensor = new MissingDependencyDialog(this);
        // Set initial title string
        initialTitle = getTitle();
        currentTitle = initialTitle;
        // Create the app context
        context = this;
        // Init the swarm manager
        swarmManager = new LoginDialog(context);
        swarmManager.listener = swarmCallback;
        swarmManager.setCredentials(appSettings.accountName, appSettings.accountToken);
        swarmManager.mode = appSettings.retryCount;
        // Set the fragment container
        fragmentContainer = (FrameLayout) findViewById(ViewIds3.fragment_container);
        // Init the fragment manager
        fragmentManager = getFragmentManager();
        // Init the configuration check
        lastConfiguration = getResources().getConfiguration();
        // Set up the drawer
        drawerLayout = (CustomDrawerLayout) findViewById(ViewIds3.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(ViewIds3.left_drawer);
        leftDrawer.setBackgroundColor(appSettings.locale);
        drawerLayout.setDrawerShadow(DrawableResources.drawer_shadow, Gravity.START);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        drawerToggle = new DrawerToggle(this, drawerLayout,
            DrawableResources.ic_drawer, StringResources2.drawer_open, StringResources2.drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public final void onDrawerClosed() {
                getActionBar().setTitle(currentTitle);
            }
            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public final void onDrawerOpened() {
                // In the tablet layout the drawer is always open, so the screen title is kept
                // instead of the drawer title.
                if (MainActivity.this.drawerLayout.getDrawerLockMode(leftDrawer) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    getActionBar().setTitle(initialTitle);
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        updateDrawerLayout();
        // Create/retrieve app preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the presence of firstTime is checked, so the drawer opens by itself on the very
        // first launch only.
        if (!preferences.contains("firstTime")) {
            drawerLayout.openDrawer(leftDrawer);
            editor.putBoolean("firstTime", true);
        }
        // This key is removed on every start, so it never lasts beyond the next launch.
        if (preferences.contains("playActivity_modal_noProfile_show")) {
            editor.remove("playActivity_modal_noProfile_show");
        }
        editor.commit();
        // Init fields
        subscriptionText = (TextView) findViewById(ViewIds3.userSubscription);
        videoCountText = (TextView) findViewById(ViewIds3.userVideo);
        // Init profileManager
        profileManager.context = this;
        profileManager.loadProfileSettings();
        profileManager.loadCurrentProfile();
        // Init UserSession
        if (userSession.context == null) {
            userSession.context = this;
        }
        userSession.api = ApiClient.getInstance();
        if (userSession.userInfo == null) {
            // Restore the cached user info
            SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(userSession.context);
            if (storedPreferences.contains("com.jalrilia.api.helper.Constants.userInfo")) {
                String userInfo = storedPreferences.getString("com.jalrilia.api.helper.Constants.userInfo", null);
                if (userInfo != null) {
                    // If the stored string is not valid JSON, the constructor throws before the
                    // assignment, so userInfo stays null.
                    try {
                        userSession.userInfo = new JSONObject(userInfo);
                        userSession.restoreUser();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        userSession.listener = loginCallback;
        // Init SubscriptionManager
        subscriptionManager = SubscriptionManager.getInstance();
        if (subscriptionManager.context == null) {
            subscriptionManager.context = this;
        }
        subscriptionManager.api = ApiClient.getInstance();
        if (subscriptionManager.subscription == null) {
            // Restore the cached subscription info
            SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(subscriptionManager.context);
            if (storedPreferences.contains("com.jalrilia.api.helper.Constants.subscriptionInfo")) {
                String subscriptionInfo = storedPreferences.getString("com.jalrilia.api.helper.Constants.subscriptionInfo",
                        null);
                if (subscriptionInfo != null) {
                    // As with the user info, invalid JSON leaves subscriptionInfo null.
                    try {
                        subscriptionManager.subscription = new JSONObject(subscriptionInfo);
                        subscriptionManager.parseEndDate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        subscriptionManager.setFeatureName(appSettings.sessionId);
        subscriptionManager.listener = subscriptionListener;
        // Set up the default screen
        if (this.savedInstanceState == null) {
            // onCreate runs on the UI thread, so runOnUiThread runs this at once. This first
            // openFragment call consumes firstFragment, which makes the playlists screen the root
            // that the back stack unwinds to. With saved state the fragment manager restores the
            // earlier fragments and this block is skipped.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VideoListType", VideoListType.PLAYLISTS);
                    openFragment(VideoPlaylistsFragment.class, bundle, null, false);
                }
            });
        }
        // Init geonaute manager
        if (appSettings.retryCount == AuthMode.MODE_LOGIN) {
                geonauteManager = UserSession2.getInstance();
                if (geonauteManager.context == null) {
                    geonauteManager.context = context;
                }
                if (geonauteManager.userInfo == null) {
                    SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(geonauteManager.context);
                    if (storedPreferences.contains("geonauteUserInfo")) {
                        String userInfo = storedPreferences.getString("geonauteUserInfo", null);
                        if (userInfo != null) {
                            try {
                                geonauteManager.userInfo = new JSONObject(userInfo);
                                geonauteManager.parseUserInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                geonauteManager.listener = geonauteCallback;
            }
        if (this.savedInstanceState == null) {
            // Handle automatic login screen logic
            startLogin();
            // Handle autoplay requests
            if (preferences.getString("trainingMode", "default").equals("autoplay")) {
                String value = preferences.getString("autoPlayValue", "");
                // Autoplay needs trainingMode autoplay and a non-empty autoPlayValue. The video is
                // then looked up and played through autoPlayCallback.
                if (!value.equals("")) {
                    autoPlayTask = new VideoInfoTask(autoPlayCallback, this, apiConfig, value);
                    autoPlayTask.execute();
                }
            }
            // Restore the correct selected menu item
            selectedMenuView = (TextView) findViewById(ViewIds3.video_playlist_list);
            updateSelectedMenu(selectedMenuView);
            workoutSession.context = context;
        }
    }

    /**
     * Performs filtering of the loaded video list.
     *
     * @param view The button triggering the call.
     */
    public void onFilterDrawerClick(View view) {
        if (getCurrentFragment() instanceof VideoListFragment) {
            ((VideoListFragment) getCurrentFragment()).onFilterDrawerClick(view);
        }
    }

    /**
     * Manages logic for login presentation, requests, etc.
     */
    private void startLogin() {
        boolean swarmSignIn = true;
        if (appSettings.retryCount == AuthMode.MODE_LOGIN) {
            // Start geonaute login
            String analyticsId = appSettings.analyticsId;
            // analyticsId is read once and cleared, so a later startLogin falls through to the
            // normal sign in.
            appSettings.analyticsId = null;
            if (analyticsId != null) {
                progressDialog = ProgressDialog.show(context, null, getString(StringResources2.please_wait), true, false);
                geonauteManager.requestAccessToken(analyticsId);
                swarmSignIn = false;
            }
        }
        if (swarmSignIn) {
            // Attempt re-login via session if previously logged in
            if (!userSession.isLoggedIn()) {
            	if (swarmManager != null) {
            		swarmManager.dismiss();
            	}
                swarmManager.show();
            }
            else {
                // An existing session skips the login dialog and reuses the account-loaded path
                // with false, so no extra subscription fetch is requested.
                loginCallback.onConnected(false);
            }
        }
    }

    /**
     * Refreshes the user login display.
     */
    final void refreshUserView() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TextView tv = (TextView) findViewById(ViewIds3.userName);
                if (userSession.isLoggedIn()) {
                    tv.setText(userSession.userName);
                    tv.setBackgroundColor(getResources().getColor(ColorResources.blackUsernameMenuBackground));
                    // The menu items exist only after onCreateOptionsMenu, so before that only the
                    // drawer header changes.
                    if (signInItem != null && signOutItem != null) {
                        signInItem.setVisible(false);
                        signOutItem.setVisible(true);
                    }
                    subscriptionText.setVisibility(View.VISIBLE);
                    videoCountText.setVisibility(View.VISIBLE);
                }
                else {
                    tv.setText(getString(StringResources2.menu_sign_in));
                    tv.setBackgroundColor(getResources().getColor(ColorResources.transparentBackground));
                    if (signInItem != null && signOutItem != null) {
                        signInItem.setVisible(true);
                        signOutItem.setVisible(false);
                    }
                    subscriptionText.setVisibility(View.GONE);
                    videoCountText.setVisibility(View.GONE);
                }
                // The open list is reloaded so it matches the new sign-in state.
                if (getCurrentFragment() instanceof TrainingLogListFragment) {
                    TrainingLogListFragment trainingListFragment = (TrainingLogListFragment) getCurrentFragment();
                    trainingListFragment.loadTask = new TrainingLogLoadTask(trainingListFragment);
                    trainingListFragment.loadTask.execute();
                }
                else if (getCurrentFragment() instanceof VideoPlaylistsFragment) {
                    ((VideoPlaylistsFragment) getCurrentFragment()).refreshGrid();
                }
            }
        });
    }

    /**
     * Holds a reference to the options menu item for displaying filters drawer.
     */
    private MenuItem filterItem;
    /**
     * Holds a reference to the options menu item for resuming a workout.
     */
    private MenuItem resumeTrainingItem;
    /**
     * Holds a reference to the options menu item for exporting a workout.
     */
    private MenuItem exportTrainingItem;
    /**
     * Holds a reference to the options menu item for showing the preference menu.
     */
    private MenuItem preferenceItem;
    /**
     * Holds a reference to the options menu item for showing the help menu.
     */
    private MenuItem helpItem;
    /**
     * Holds a reference to the options menu item for geonaute open.
     */
    private MenuItem geonauteItem;
    /**
     * Holds a reference to the options menu item for initiating login.
     */
    MenuItem signInItem;
    /**
     * Holds a reference to the options menu item for showing the manage profile menu.
     */
    MenuItem manageProfileItem;
    /**
     * Holds a reference to the options menu item for initiating logout.
     */
    MenuItem signOutItem;
    /**
     * Stores the app preferences.
     */
    public SharedPreferences preferences;

    /**
     * Performs an action depending on the appearance of the view.
     *
     * @param view Originating view.
     */
    public void onClick(View view) {
        int i = view.getId();
        // Manage the current screen being shown
        if (i == ViewIds3.userName) {
            if (!userSession.isLoggedIn()) {
            	// Only a signed-out user starts the login from here.
            	startLogin();
            }
        }
        else if (i == ViewIds3.video_map) {
        	openFragment(VideoMapFragment.class, new Bundle(), null, true);
        	updateSelectedMenu((TextView) view);
        }
        else if (i == ViewIds3.training_log) {
        	openFragment(TrainingLogListFragment.class, new Bundle(), null, true);
        	updateSelectedMenu((TextView) view);
        }
        // Open the profile editor
        else if (i == ViewIds3.menuManageProfile) {
            Intent intent = new Intent(this, ProfileListActivity.class);
            intent.putExtra("ProfileId", profileManager.currentProfileId);
            startActivityForResult(intent, PROFILE_LIST_REQUEST);
        }
        else if (i == ViewIds3.video_playlist_list) {
        	// Popping every entry returns to the root playlists screen, which never entered the
        	// back stack.
        	clearBackStack();
        	if (drawerLayout.isDrawerOpen(leftDrawer) && !tabletLayout) {
        		drawerLayout.closeDrawer(leftDrawer);
        	}
        	updateSelectedMenu((TextView) view);
        }
        else if (i == ViewIds3.userPreferences) {
            // Nothing to do
        }
        // Display the subscription page
        else if (i == ViewIds3.userSubscription) {
        	openFragment(SubscribeFragment.class, new Bundle(), null, true);
        	updateSelectedMenu((TextView) view);
        }
        // Begin video redemption
        else if (i == ViewIds3.redeem) {
            if (userSession.isLoggedIn()) {
                final View alertLayout = LayoutInflater.from(this).inflate(LayoutIds4.alert_dialog_redeem, null);
                TextView usernameView = (TextView) alertLayout.findViewById(ViewIds3.userName);
                usernameView.setText(userSession.userName);
                // When appSettings.baseUrl is not null, its text is shown in the additionalMessage
                // view. Otherwise that view keeps the visibility set in the layout.
                String error = appSettings.baseUrl;
                if (error != null) {
                    TextView errorView = (TextView) alertLayout.findViewById(ViewIds3.additionalMessage);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(error);
                }
                final Button submitButton = (Button) alertLayout.findViewById(ViewIds3.redeemSubmit);
                redeemCodeField = (EditText) alertLayout.findViewById(ViewIds3.code);
                redeemCodeField.addTextChangedListener(new TextWatcher() {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Do nothing
                    }
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The submit button is enabled only from 8 characters on. Example: a
                        // 7-character code keeps it disabled and the 8th character enables it.
                        // Before the first edit, its state comes from the layout.
                        if (s.length() < 8) {
                            submitButton.setEnabled(false);
                        }
                        else {
                            submitButton.setEnabled(true);
                        }
                    }
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public final void afterTextChanged(Editable s) {
                        // Do nothing
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Showing a dialog on a finishing activity fails for lack of a valid
                        // window, so the dialog is skipped then.
                        if (!isFinishing()) {
                            redeemDialog = (new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_info).setView(alertLayout)).create();
                            redeemDialog.show();
                        }
                    }
                });
            }
            else {
                Toast.makeText(this, getString(StringResources2.please_sign_in_first), Toast.LENGTH_LONG).show();
                pendingAction = PendingAction.REDEEM;
                startLogin();
            }
        }
        else if (i == ViewIds3.redeemSubmit) {
            progressDialog = ProgressDialog.show(this, null, getString(StringResources2.please_wait), true, false);
            progressDialog.show();
            VoucherRedeemer voucherRedeemer = new VoucherRedeemer();
            voucherRedeemer.callback = redeemCallback;
            // redeemCodeField is the code field of the most recently inflated redeem dialog.
            String voucher = redeemCodeField.getText().toString();
            String featureName = subscriptionManager.featureName;
            String accessToken = userSession.accessToken;
            new VoucherRedeemThread(voucherRedeemer, voucher, featureName, accessToken).start();
        }
        else if (i == ViewIds3.userVideo) {
        	onVideoListLoad(view);
        }
        // Begin subscription
        else if (i == ViewIds3.userSubscribe) {
            if (userSession.isLoggedIn()) {
            	int subscriptionAction = SubscriptionAction.IN_APP;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        progressDialog = ProgressDialog.show(MainActivity.this, null, getString(StringResources2.please_wait), true, false);
                        progressDialog.show();
                    }
                });
                // The listener is assigned again so the auth code reaches loginCallback.
                userSession.listener = loginCallback;
                // This must be set before requestAuthCode, because onAuthCode reads it to choose
                // what to open.
                this.subscriptionAction = subscriptionAction;
                userSession.fetchOauthCode();
            }
            else {
                Toast.makeText(this, getString(StringResources2.please_sign_in_first), Toast.LENGTH_LONG).show();
                pendingAction = PendingAction.SUBSCRIBE;
                startLogin();
            }
        }
    }

	private void clearBackStack() {
		// popBackStack only queues a pop, so getBackStackEntryCount keeps its value during the
		// loop and exactly one pop is queued per entry. Example: with 3 entries the loop runs for
		// i = 0, 1 and 2 and queues 3 pops. The root fragment never entered the back stack, so it
		// is what remains.
		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			fragmentManager.popBackStack();
		}
	}

    /**
     * Onstart handler.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start analytics tracking outside debug builds
        if (!Utils.isDebuggable(this)) {
            // Analytics runs only in non-debuggable builds. onStop applies the same check, so
            // start and stop stay paired.
            AnalyticsHelper.getInstance((Context) this).activityStart(this);
        }
    }

    /**
     * Onstop handler.
     */
    @Override
    public void onStop() {
        super.onStop();
        // End tracking outside debug builds
        if (!Utils.isDebuggable(this)) {
            AnalyticsHelper.getInstance((Context) this).activityStop();
        }
    }

    /**
     * Pause handler.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (menuHelper != null) {
        	menuHelper.stopBlinking();
        }
        // onVideoSelected and the resume training action clear resumed before starting another
        // activity, so leaving for the play screen keeps the equipment connected. Any other pause
        // after a resume disconnects it.
        if (resumed) {
            // Disconnect the equipment if resumed
            profileManager.disconnectEquipment();
        }
        profileManager.listener = null;
        if (showcaseView != null) {
        	if (showcaseView.isShown()) {
        		showcaseView.hide();
        	}
        }
        if (progressDialog != null) {
        	// The dialog is only hidden, not dismissed, so onResume can show it again while its
        	// request is still running.
        	progressDialog.hide();
        }
        // Hide any visible welcome popups
        if (welcomeHelper.popupWindow != null) {
            if (welcomeHelper.popupWindow.isShowing()) {
            	welcomeHelper.popupWindow.dismiss();
            }
        }
        antSensor.dismissDialog();
    }

    /**
     * Resume handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
    	// When selectApplication returns false, the app is started again through its launch intent
    	// with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above the launch activity in
    	// the task. The rest of onResume still runs after startActivity.
    	if (!subscriptionManager.setFeatureName(appSettings.sessionId)) {
            // Restart the app for non-resumable states
            Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartIntent);
        }
        // Refresh the model
        profileManager.loadCurrentProfile();
        // Refresh the video list
        if (refreshRequested) {
            refreshRequested = false;
            if (getCurrentFragment() instanceof VideoListFragment) {
                ((VideoListFragment) getCurrentFragment()).reload();
            }
        }
        profileManager.listener = equipmentCallback;
        resumed = true;
        // If user is logged in lazily fetch subscription information
        if (userSession.isLoggedIn()) {
            // subscriptionRefresh is false on the first resume after creation, and again after
            // onVideoSelected or any options item. In those cases one resume skips the refresh and
            // the next one performs it. Example: create, then resume (no refresh, flag set),
            // pause, then resume (refresh).
            if (subscriptionRefresh) {
                subscriptionManager.fetchSubscription();
            }
            subscriptionRefresh = true;
        }
        // Check for a previously selected profile
        if (profileManager.isEquipmentConnected()) {
            // Set the menu profile icon to the "connected" state
        	if (manageProfileItem != null) {
        		manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
        	}
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        // Show any available welcome popups
        welcomeHelper.updatePosition();
        antSensor.showDialog();
        // resumeRefreshEnabled works the same way. onVideoSelected and every options item clear
        // it, which skips exactly one workout sync, and it is set back to true right after.
        if (resumeRefreshEnabled) {
            workoutSession.listener = sessionListener;
            workoutSession.syncPending();
        }
        resumeRefreshEnabled = true;
        // Update the menu icon
        if (profileManager.isEquipmentConnected()) {
        	runOnUiThread(new Runnable() {
        		@Override
        		public final void run() {
        	        if (manageProfileItem != null) {
        	        	manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
        	        }
        		}
        	});
        }
        else {
        	runOnUiThread(new Runnable() {
        		@Override
        		public final void run() {
        	        if (manageProfileItem != null) {
        	        	manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
        	        }
        		}
        	});
        }
    }

    /**
     * Called after the view has been created.
     *
     * @param savedInstanceState Saved variables.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Called when the configuration is changed.
     *
     * @param newConfig Updated configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reload the drawer indicator images
        DrawerToggle toggle = drawerToggle;
        // The indicator images are loaded again from the new configuration's resources before the
        // toggle syncs. A custom up indicator is kept.
        if (!toggle.hasCustomUpIndicator) {
            toggle.themeImage = toggle.getThemeUpIndicator();
        }
        toggle.drawerImage = DrawableLoader.getDrawable(toggle.activity, toggle.drawerImageResource);
        toggle.syncState();
        updateDrawerLayout();
        welcomeHelper.updatePosition();
    }

    /**
     * Set the drawer mode based on device type.
     */
    private void updateDrawerLayout() {
        if (lastConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape with a smallest width of at least 600 dp is the tablet layout. The drawer
            // is locked open beside the content and the home button is disabled.
            if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                // getWidth returns 0 before the drawer's first layout, so the content padding is
                // applied only once the drawer has a width.
                if (leftDrawer.getWidth() != 0) {
                    fragmentContainer.setPadding(leftDrawer.getWidth(), 0, 0, 0);
                }
                getActionBar().setDisplayHomeAsUpEnabled(false);
                getActionBar().setHomeButtonEnabled(false);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, leftDrawer);
                drawerLayout.setContentTouchEvent(true);
                drawerLayout.openDrawer(leftDrawer);
                tabletLayout = true;
            }
        }
        else if (lastConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait undoes the tablet layout only while the drawer is locked open. Other
            // orientations leave the drawer as it is.
            if (drawerLayout.getDrawerLockMode(leftDrawer) == DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                fragmentContainer.setPadding(0, 0, 0, 0);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setHomeButtonEnabled(true);
                drawerLayout.closeDrawer(leftDrawer);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);
                drawerLayout.setContentTouchEvent(false);
                tabletLayout = false;
            }
        }
        drawerLayout.setFocusableInTouchMode(false);
    }

    /**
     * Called when the system back button is clicked.
     */
    @Override
    public void onBackPressed() {
    	// The playlist entry is highlighted before back is handled, whether back then closes the
    	// drawer or leaves the screen.
    	TextView mv = (TextView) findViewById(ViewIds3.video_playlist_list);
    	updateSelectedMenu(mv);
		if (drawerLayout.isDrawerOpen(leftDrawer) && !tabletLayout) {
        	drawerLayout.closeDrawer(leftDrawer);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the activity title.
     *
     * @param title Title to set.
     */
    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called, so getTitle keeps the title that onCreate stored in
        // initialTitle. onDrawerClosed restores currentTitle.
        currentTitle = title;
        getActionBar().setTitle(currentTitle);
    }

    /**
     * Begins loading the video list.
     *
     * @param view Triggering view.
     */
    public void onVideoListLoad(View view) {
        VideoListType type = VideoListType.ALL_VIDEOS;
        int id = view.getId();
        List<NameValuePair> c = new ArrayList<>();
        // Any other id keeps ALL_VIDEOS with an empty constraint list. MY_VIDEOS filters by the
        // signed-in userName.
        if (id == ViewIds3.video_list_load_all) {
            type = VideoListType.ALL_VIDEOS;
            updateSelectedMenu((TextView) view);
        }
        else if (id == ViewIds3.userVideo) {
            type = VideoListType.MY_VIDEOS;
            c.add(new BasicNameValuePair("userName", userSession.userName));
            updateSelectedMenu((TextView) view);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoListType", type);
        openFragment(VideoListFragment.class, bundle, c, true);
    }

    public final void openFragment(Class<?> cl, Bundle bundle, List<NameValuePair> c, boolean replace) {
		final Fragment fragment = Fragment.instantiate(context, cl.getName(), bundle);
		// Constraints apply only to a VideoListFragment; other fragments ignore c.
		if (c != null) {
			if (fragment instanceof VideoListFragment) {
				((VideoListFragment) fragment).extraParams = c;
			}
		}
		transaction = fragmentManager.beginTransaction();
		transaction.replace(ViewIds3.fragment_container, fragment);
		// Add the transaction to the back stack
		if (!firstFragment) {
		    transaction.addToBackStack(null);
		    // The pops queued by clearBackStack run before this transaction, because the manager
		    // runs pending operations in order, and this transaction is not committed yet. After
		    // both run, the back stack holds only the new entry. Example: a stack of [map, list]
		    // plus a replacing open of search leaves [search], and back then returns to the root
		    // fragment.
		    if (replace) {
		    	clearBackStack();
		    }
		}
		else {
		    // The first fragment shown never enters the back stack, so back on it leaves the
		    // activity instead of showing an empty container.
		    firstFragment = false;
		}
		// Commit the transaction
		transaction.commit();
		if (drawerLayout.isDrawerOpen(leftDrawer) && !tabletLayout) {
			drawerLayout.closeDrawer(leftDrawer);
		}
		// commit only schedules the transaction, so the fragment has not loaded yet and still sees
		// selectOnLoad in time. The flag is cleared only when a VideoPlaylistsFragment is opened;
		// opening any other fragment first leaves it pending.
		if (playlistSelectionPending && fragment instanceof VideoPlaylistsFragment) {
			playlistSelectionPending = false;
			((VideoPlaylistsFragment) fragment).autoSelect = true;
		}
    }

    /**
     * Retrieves the currently displayed fragment.
     *
     * @return Current fragment holder or null.
     */
    public final Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(ViewIds3.fragment_container);
    }

    /**
     * Click handler for the left menu opening button.
     *
     * @param view Triggering view.
     */
    public void onLeftMenuClick(View view) {
		getCurrentFragment();
		if (drawerLayout.isDrawerOpen(leftDrawer) && !tabletLayout) {
        	drawerLayout.closeDrawer(leftDrawer);
        }
    }

    /**
     * Click listener for video playlist.
     *
     * @param media Media representing the playlist.
     */
    @Override
    public final void onPlaylistSelected(MediaItem media) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoListType", VideoListType.PLAYLIST);
        bundle.putSerializable("PlaylistListId", media.title);
        bundle.putSerializable("PlaylistListName", media.url);
        selectedPlaylist = media;
        openFragment(VideoListFragment.class, bundle, null, true);
    }

    /**
     * Click listener for a video.
     *
     * @param video Video to play.
     */
    @Override
    public final void onVideoSelected(Video video) {
        // These flags keep the equipment connected while PlayActivity runs, and skip one
        // subscription refresh and one workout sync when it returns.
        resumed = false;
        subscriptionRefresh = false;
        resumeRefreshEnabled = false;
        Intent intent = new Intent(this, PlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.jalrilia.trainingapps.api.Video", video);
        // Only autoPlayCallback sets autoPlayEnabled.
        if (autoPlayEnabled) {
            // Save the play mode
            bundle.putBoolean("AutoPlay", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, PLAY_REQUEST);
    }

    /**
     * Click listener for training log rows.
     *
     * @param training The row representing the activity to view.
     */
    @Override
    public final void onTrainingLogSelected(Activity2 training) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TrainingId", training.id);
        // Details need a signed-in user and a training with distance; otherwise a toast explains
        // which is missing. The detail opens without clearing the back stack, so back returns to
        // the log.
        if (!userSession.isLoggedIn()) {
            // Alert the user if necessary
        	Toast.makeText(context, getString(StringResources2.activity_detail_need_account), Toast.LENGTH_LONG).show();
        }
        else if (training.hasDistance()) {
            // Begin training activity view
        	openFragment(TrainingDetailFragment.class, bundle, null, false);
        }
        else {
        	Toast.makeText(context, getString(StringResources2.sync_needed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called on the return to the activity.
     *
     * @param requestCode Request code.
     * @param resultCode  Result code received from activity.
     * @param data        Returned intent.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PROFILE_LIST_REQUEST:
                // Set the menu profile icon to disconnected state
                if (manageProfileItem != null) {
                	manageProfileItem.setIcon(DrawableResources.ic_menu_primary_disconnected);
                	if (menuHelper != null) {
            			menuHelper.startBlinking();
            		}
                }
                // Reload the profile selected in the profile list
                long previousProfileId = profileManager.currentProfileId;
                SharedPreferences storedPreferences = PreferenceManager.getDefaultSharedPreferences(profileManager.context);
                if (storedPreferences.contains("currentProfileId")) {
                    // When the key is present, the stored id is used. When it is absent, the
                    // equipment is only disconnected and the id becomes -1.
                    long profileId = storedPreferences.getLong("currentProfileId", -1L);
                    if (profileManager.currentProfileId != profileId) {
                        profileManager.currentProfileId = profileId;
                    }
                    // Devices are reset and the profile reloaded even when the id did not change.
                    // Example: previous id 3 and stored id 5 refresh the list; stored id 3 reloads
                    // the devices but keeps the list.
                    profileManager.disconnectEquipment();
                    profileManager.loadProfileSettings();
                    profileManager.loadCurrentProfile();
                } else {
                    profileManager.disconnectEquipment();
                    profileManager.currentProfileId = -1L;
                }
                // Refresh the video list if profile changed
                if (previousProfileId != profileManager.currentProfileId && getCurrentFragment() instanceof VideoListFragment) {
                    ((VideoListFragment) getCurrentFragment()).reload();
                }
                break;
            case PLAY_REQUEST:
                // 1 and 2 are custom result codes, distinct from RESULT_OK (-1) and
                // RESULT_CANCELED (0). 1 starts the subscription flow and 2 opens the playlists
                // with selection on load.
                if (resultCode == 1) {
                    onClick(findViewById(ViewIds3.userSubscribe));
                }
                else if (resultCode == 2) {
                	showPlaylists();
                }
                break;
            case SETTINGS_REQUEST:
                if (getCurrentFragment() instanceof VideoListFragment) {
                    ((VideoListFragment) getCurrentFragment()).reload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Menu item handler.
     *
     * @param item Item clicked.
     *
     * @return boolean True if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, the drawer toggle on home included, suppresses one subscription
        // refresh and one workout sync on the next resume.
        subscriptionRefresh = false;
        resumeRefreshEnabled = false;
        // Let the drawer toggle handle the home button first
        boolean handled = false;
        // The drawer toggle handles home only while its indicator is enabled. After
        // setNavigationEnabled(true), home pops the back stack instead.
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.drawerIndicatorEnabled) {
            if (drawerToggle.drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerToggle.drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerToggle.drawerLayout.openDrawer(Gravity.START);
            }
            handled = true;
        }
        if (handled) {
            return true;
        }
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            fragmentManager.popBackStack();
            return true;
        } else if (itemId == ViewIds3.manageProfile) {
            Intent intent = new Intent(this, ProfileListActivity.class);
            intent.putExtra("ProfileId", profileManager.currentProfileId);
            startActivityForResult(intent, PROFILE_LIST_REQUEST);
            return true;
        } else if (itemId == ViewIds3.preference) {
            startActivityForResult(new Intent(this, FragmentPreferences.class), SETTINGS_REQUEST);
            return true;
        } else if (itemId == ViewIds3.signIn) {
            startLogin();
            return true;
        } else if (itemId == ViewIds3.signOut) {
            userSession.logout();
            if (geonauteManager != null) {
            	geonauteManager.clearUserInfo();
            }
            subscriptionManager.clearSubscription();
            // Credentials are set again before logout(false). The logout callback passes true
            // instead.
            swarmManager.setCredentials(appSettings.accountName, appSettings.accountToken);
            swarmManager.logout(false);
            // Refresh display
            refreshUserView();
            return true;
        } else if (itemId == ViewIds3.help) {
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appSettings.helpUrl)));
            return true;
        } else if (itemId == ViewIds3.filter) {
            if (getCurrentFragment() instanceof VideoListFragment) {
                VideoListFragment list = (VideoListFragment) getCurrentFragment();
            	if (list.showcaseView != null) {
            		list.showcaseView.hide();
            	}
            	list.filters.toggleDrawer();
            }
            return true;
        } else if (itemId == ViewIds3.resumeTraining) {
            if (getCurrentFragment() instanceof TrainingDetailFragment) {
                // Clears the same three flags as onVideoSelected before the resume request is
                // made.
                resumed = false;
                subscriptionRefresh = false;
                resumeRefreshEnabled = false;
                TrainingDetailFragment detail = (TrainingDetailFragment) getCurrentFragment();
                boolean autoPlay = autoPlayEnabled;
                if (detail.showcase != null) {
                    detail.showcase.hide();
                }
                detail.autoPlay = autoPlay;
                detail.requestCode = 1;
                // Resume the workout only when it can be continued
                if (detail.training != null && !detail.training.isCompleted()) {
                    // Only the first failing check is reported, in this order: complete or missing
                    // training, locked, no profile, equipment mismatch, no resume point.
                    if (!detail.training.isUnfinished()) {
                        Toast.makeText(detail.context, detail.context.getString(StringResources2.activity_resume_error_lock), Toast.LENGTH_LONG).show();
                    } else if (detail.geonauteSession.getProfile() == null) {
                        Toast.makeText(detail.context, detail.context.getString(StringResources2.activity_resume_error_no_profile), Toast.LENGTH_LONG).show();
                    } else if (detail.geonauteSession.primaryEquipment != null && detail.sportType != detail.geonauteSession.primaryEquipment.type) {
                        Toast.makeText(detail.context, detail.context.getString(StringResources2.activity_resume_error_equipment), Toast.LENGTH_LONG).show();
                    } else if (detail.training.getLastSessionWithData() == null) {
                        Toast.makeText(detail.context, detail.context.getString(StringResources2.activity_resume_error), Toast.LENGTH_LONG).show();
                    } else {
                        new VideoInfoTask(detail.videoCallback, detail.context, detail.session, detail.training.video.vidId).execute();
                    }
                } else {
                    Toast.makeText(detail.context, detail.context.getString(StringResources2.activity_resume_error_complete), Toast.LENGTH_LONG).show();
                }
            }
            return true;
        } else if (itemId == ViewIds3.mygeonaute) {
            if (getCurrentFragment() instanceof TrainingDetailFragment) {
                // The menu item is hidden before the page opens.
                setGeonauteVisible(false);
                TrainingDetailFragment d = (TrainingDetailFragment) getCurrentFragment();
                d.openOnMygeonaute();
            }
            return true;
        } else if (itemId == ViewIds3.exportTrainingTCX) {
            if (getCurrentFragment() instanceof TrainingDetailFragment) {
                TrainingDetailFragment d = (TrainingDetailFragment) getCurrentFragment();
                d.export("tcx");
            }
            return true;
        } else if (itemId == ViewIds3.exportTrainingGPX) {
            if (getCurrentFragment() instanceof TrainingDetailFragment) {
                TrainingDetailFragment d = (TrainingDetailFragment) getCurrentFragment();
                d.export("gpx");
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Processes menu items into view.
     *
     * @param menu The options menu where items are placed.
     *
     * @return boolean True for the menu to be displayed, false will not display it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ScreenIds.main, menu);
        optionsMenu = menu;
        // menuHelper and the menu item fields stay null until the menu is created, so every user
        // of them checks for null first.
        menuHelper = new ProfileMenu(this, optionsMenu);
        manageProfileItem = menu.findItem(ViewIds3.manageProfile);
        signInItem = menu.findItem(ViewIds3.signIn);
        signOutItem = menu.findItem(ViewIds3.signOut);
        filterItem = menu.findItem(ViewIds3.filter);
        resumeTrainingItem = menu.findItem(ViewIds3.resumeTraining);
        exportTrainingItem = menu.findItem(ViewIds3.exportTraining);
        searchItem = menu.findItem(ViewIds3.search);
        preferenceItem = menu.findItem(ViewIds3.preference);
        helpItem = menu.findItem(ViewIds3.help);
        geonauteItem = menu.findItem(ViewIds3.mygeonaute);
        if (userSession.isLoggedIn()) {
        	signInItem.setVisible(false);
        	signOutItem.setVisible(true);
        }
        // Display correct state
        if (profileManager.isEquipmentConnected()) {
            // Set the menu profile icon to the "connected" state
        	manageProfileItem.setIcon(DrawableResources.ic_menu_primary_connected);
        }
        // Display the initial showcase view
        showcaseView = new ShowcaseView.Builder(this)
            .setStyle(StyleResources.CustomShowcaseTheme)
            .setTarget(new MenuItemViewTarget(this, ViewIds3.manageProfile))
            .setContentTitle(StringResources2.training_profiles)
            .setContentText(StringResources2.showcaseview_training_profiles_text)
            .hideOnTouchOutside()
            .singleShot(0L)
            .build();
        findViewById(ViewIds3.manageProfile);
        // The popup setup is posted, so it runs on a later turn of the main loop, after this
        // method has returned.
        new Handler().post(new PopupSetupTask(welcomeHelper));
        // Load SearchView
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Attach searchable configuration to the SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Set SearchView suggestion adapter
        searchView.setSuggestionsAdapter(new VideoSearchAdapter(this));
        // Listener for SearchView clicks and selections
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public final boolean onSuggestionSelect(int i) {
                return false;
            }
            /**
             * {@inheritDoc}
             */
            @Override
            public final boolean onSuggestionClick(int i) {
                // The suggestions adapter returns its cursor moved to position i, and the video is
                // taken from it. Returning false also lets SearchView run its default handling.
                SearchResultCursor cursor = (SearchResultCursor) searchView.getSuggestionsAdapter().getItem(i);
                onVideoSelected(cursor.getCurrentItem());
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set the filter menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setFilterVisible(Boolean visibility) {
    	if (filterItem != null) {
    		filterItem.setVisible(visibility);
    	}
    }
    /**
     * Set the resume training menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setResumeTrainingVisible(Boolean visibility) {
    	if (resumeTrainingItem != null) {
    		resumeTrainingItem.setVisible(visibility);
    	}
    }
    /**
     * Set the resume training menu item icon.
     *
     * @param enabled Boolean representing whether the icon should indicate an enabled state.
     */
    public final void setTrainingLogVisible(Boolean enabled) {
    	if (resumeTrainingItem != null) {
			// Only the icon of resumeTrainingItem changes; its visibility is left as it is.
			int iconLogTraining = DrawableResources.ic_menu_action_training_log;
			if (!enabled) {
				iconLogTraining = DrawableResources.ic_menu_action_training_log_disabled;
        	}
			resumeTrainingItem.setIcon(iconLogTraining);
    	}
    }
    /**
     * Set the export menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setExportVisible(Boolean visibility) {
    	if (exportTrainingItem != null) {
    		exportTrainingItem.setVisible(visibility);
    	}
    }
    /**
     * Set the profile menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setManageProfileVisible(Boolean visibility) {
    	if (manageProfileItem != null) {
    		manageProfileItem.setVisible(visibility);
    	}
    }
    /**
     * Set the search menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setSearchVisible(Boolean visibility) {
    	if (searchItem != null) {
    		searchItem.setVisible(visibility);
    	}
    }
    /**
     * Set the preference menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setPreferenceVisible(Boolean visibility) {
    	if (preferenceItem != null) {
    		preferenceItem.setVisible(visibility);
    	}
    }
    /**
     * Set the help menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setHelpVisible(Boolean visibility) {
    	if (helpItem != null) {
    		helpItem.setVisible(visibility);
    	}
    }
    /**
     * Set the signout menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setSignOutVisible(Boolean visibility) {
    	if (signOutItem != null) {
    		signOutItem.setVisible(visibility);
    	}
    }
    /**
     * Set the geonaute menu item visibility.
     *
     * @param visibility Boolean representing whether the menu item is visible.
     */
    public final void setGeonauteVisible(Boolean visibility) {
    	if (geonauteItem != null) {
    		geonauteItem.setVisible(visibility);
    	}
    }
    /**
     * Switches the home button between back navigation and the drawer indicator.
     *
     * @param enabled Whether back navigation is shown instead of the drawer indicator.
     */
    public final void setNavigationEnabled(boolean enabled) {
        if (enabled) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
        else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            // Turning the indicator back on reapplies the drawer layout, which disables the home
            // button again in the tablet layout.
            updateDrawerLayout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The search view collapses before the list opens. Example: the query running sends
        // category=video and query=running as constraints. Returning false lets SearchView also
        // run its default submit action.
        searchView.setIconified(true);
        searchView.clearFocus();
        searchItem.collapseActionView();
        // Begin search request
        List<NameValuePair> c = new ArrayList<>();
        c.add(new BasicNameValuePair("category", "video"));
        c.add(new BasicNameValuePair("query", query));
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoListType", VideoListType.SEARCH);
        openFragment(VideoListFragment.class, bundle, c, true);
        return false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // Do nothing
        return false;
    }

    /**
     * Marker callback for video maps.
     */
    @Override
    public final void onSearchMarkerSelected(SearchMarker marker) {
        List<NameValuePair> c = new ArrayList<>();
        c.add(new BasicNameValuePair("category", "video"));
        // Example: a marker at 45.19, 5.72 sends the query "45.19,5.72". replace is false, so the
        // map stays on the back stack.
        c.add(new BasicNameValuePair("query", marker.getPosition().latitude + "," + marker.getPosition().longitude));
        Bundle bundle = new Bundle();
        bundle.putSerializable("VideoListType", VideoListType.MAP);
        openFragment(VideoListFragment.class, bundle, c, false);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLocationSelected(MapPosition position) {
        if (getCurrentFragment() instanceof VideoMapFragment) {
            ((VideoMapFragment) getCurrentFragment()).showSearchLocation(position.target);
        }
    }

    /**
     * Display ShowcaseView.
     */
    private ShowcaseView showcaseView;

    private void updateSelectedMenu(TextView mv) {
    	// Nothing changes until selectedMenuView has been set in onCreate. The old highlight is
    	// cleared before the new one is set, so passing the current view, as onCreate does, leaves
    	// it highlighted.
    	if (mv != null && selectedMenuView != null) {
    		selectedMenuView.setBackgroundColor(getResources().getColor(ColorResources.transparentBackground));
    		mv.setBackgroundColor(getResources().getColor(ColorResources.menuBackgroundActive));
    		selectedMenuView = mv;
    	}
	}

	public final void showPlaylists() {
		// The flag is set before the post, and openFragment consumes it when it opens the
		// playlists fragment. replace is false, so the back stack is kept.
		playlistSelectionPending = true;
		runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("VideoListType", VideoListType.PLAYLISTS);
                openFragment(VideoPlaylistsFragment.class, bundle, null, false);
            }
        });
	}
}

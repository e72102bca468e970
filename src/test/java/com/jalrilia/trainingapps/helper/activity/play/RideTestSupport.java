/*
 * Hosts a ride for the play tests. The constructor starts the API server on a free port and blocks
 * until the app's client has authenticated to it. ride writes a profile whose equipment is a TCP
 * socket on this machine, opens the player and keeps the app's connection as peer, which feed then
 * writes readings to. Tests call ride (or open after a ride has connected), then feed, and close
 * at the end, which takes down the player, sockets, equipment, static player state and session and
 * stops the server.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import apistub.ApiStubServer;
import unnamed.ApiClient;
import unnamed.ApiListener;
import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.EquipmentDao;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.EquipmentManager;
import unnamed.LoginCallback;
import unnamed.UserSession;
import unnamed.UserSessionLoginThread;
import unnamed.Video;
import unnamed.VideoInfo;
import unnamed.VideoPlayer;
import unnamed.ViewIds3;
import unnamed.WorkoutState;

/** The ride's host: the API stand-in on this machine, the app's client signed in to it, and the player opened on one of its videos. */
final class RideTestSupport implements ApiListener, LoginCallback {
    final ApiStubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller of the player last opened, kept so leave can take it down; null when none is
     * open.
     */
    private ActivityController<PlayActivity> opened;
    /**
     * The listening socket that acts as the trainer; the app connects to it, and peer is the
     * accepted connection.
     */
    private ServerSocket trainer;
    Socket peer;
    /**
     * Released by onAuthenticated, because authenticate answers through the listener; the
     * constructor waits on it for up to 10 s.
     */
    private final CountDownLatch authenticated = new CountDownLatch(1);

    RideTestSupport() throws Exception {
        // Port 0 lets the system pick a free port, and the client is pointed at it through
        // baseUrl().
        server = new ApiStubServer(0);
        // Clears subscriptions through a static call, so one test's subscriptions don't gate the
        // next.
        ApiStubServer.clearSubscriptions();
        AppConfig config = AppConfig.getInstance();
        // the theme's resources, which the start puts in AppConfig (0: none, -1: no drawable)
        config.versionCode = 0;
        config.screenWidth = 0;
        // the main screen hands the equipment manager its context before a ride
        EquipmentManager.getInstance().context = app;
        ApiClient api = ApiClient.getInstance();
        api.init(app, this);
        api.setCredentials("local-app", "local-secret");
        api.setBaseUrl(server.baseUrl());
        api.authenticate();
        assertTrue("authenticated", authenticated.await(10, TimeUnit.SECONDS));
    }

    /** A video as the lists hand it to the player (the API data's v1001 is free, v1002 premium). */
    static Video video(String id, String title, int durationSeconds, int lengthMetres) {
        VideoInfo info = new VideoInfo().setVideo(durationSeconds, id, title);
        info.length = lengthMetres;
        info.aspectRatio = 1.78f;
        return info.toVideo();
    }

    ActivityController<PlayActivity> open(Video video) {
        Intent intent = new Intent(app, PlayActivity.class);
        intent.putExtra("com.jalrilia.trainingapps.api.Video", video);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).create();
        // the display gives the video view its surface
        SurfaceView view = (SurfaceView) controller.get().findViewById(ViewIds3.videoView);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Calls each callback by hand, first created and then changed, to give the player a 1080 ×
        // 608 surface after create() has built the view and before start and resume.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 608);
        }
        opened = controller;
        return controller.start().postCreate(null).resume().visible();
    }

    /**
     * A current profile whose primary equipment is a TCP trainer listening on this machine (with the
     * simulation engine as given); the player opened on the video until the status is reached, the
     * trainer's side connected as peer.
     */
    PlayActivity ride(Video video, WorkoutState status, boolean simulationEngine) throws Exception {
        // Binds port 0 on the loopback address with a backlog of 2. The 10 s timeout bounds
        // accept, so a player that never connects fails the ride instead of hanging.
        trainer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
        trainer.setSoTimeout(10000);
        DatabaseManager db = new DatabaseManager(app);
        db.open();
        ContentValues values = new ContentValues();
        values.put("pro_date_used", 1000L);
        values.put("pro_simulation_engine_enabled", simulationEngine ? 1 : 0);
        Profile profile = new ProfileDao(db.database).getProfile(db.database.insert("profile", null, values));
        EquipmentDao equipment = new EquipmentDao(db.database);
        // The equipment's address is this socket's host:port, linked to the new profile, and the
        // currentProfileId preference below makes that profile current before the player opens.
        equipment.linkEquipmentToProfile(profile, equipment.insertEquipment("TCP trainer", "127.0.0.1:" + trainer.getLocalPort(), 5, "tcp"), true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("currentProfileId", profile.id).commit();
        final PlayActivity activity = open(video).get();
        // The app connects while the player opens, so accept runs after open and blocks for up to
        // 10 s.
        peer = trainer.accept();
        idleUntil(() -> activity.lastStatus == status);
        return activity;
    }

    /** The rider signs in with a name on the stand-in's page, and the app's login takes the code it redirects with. */
    UserSession signIn(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/oauth/authorize?responseType=code&appKey=local-app&redirectUri=app%3A%2F%2F&name=" + name).openConnection();
        // Redirects are not followed, so the Location header still holds the redirect with its
        // code.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        UserSession user = UserSession.getInstance();
        user.context = app;
        user.api = ApiClient.getInstance();
        user.listener = this;
        // Everything after "code=" (5 characters) is the code. run() executes the login on the
        // test thread, so the login has finished when it returns.
        new UserSessionLoginThread(user, location.substring(location.indexOf("code=") + 5)).run();
        assertTrue("signed in", user.isLoggedIn());
        return user;
    }

    /** The trainer's side: answers with a speed five times a second until the socket closes. */
    Thread feed(String kph) throws Exception {
        // Each call wraps peer's stream in a new writer, so two feeds running at once would both
        // write to it.
        final Writer out = new OutputStreamWriter(peer.getOutputStream());
        Thread feed = new Thread(() -> {
            try {
                while (true) {
                    out.write("kph=" + kph + " watts=185 hr=128 cad=88\n");
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (Exception stopped) {
            }
        });
        feed.setDaemon(true);
        feed.start();
        return feed;
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Sets a 20 s deadline. The condition is checked first, so one that is already true
        // returns at once without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Running the main looper's queued tasks between checks lets posted UI work and status
            // changes happen, and the 5 ms sleep gives background threads time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** The player goes away (the back key, or the end of the test). */
    void leave() {
        if (opened != null) {
            // Follows the activity lifecycle order, and clearing opened makes a second call do
            // nothing, so close after leave works.
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    void close() {
        leave();
        try {
            if (peer != null) peer.close();
            if (trainer != null) trainer.close();
        } catch (java.io.IOException ignored) {
        }
        EquipmentManager.getInstance().disconnectEquipment();
        // libVlc is static and outlives the test, so it is cleared for the next one.
        VideoPlayer.libVlc = null;
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout();
        server.stop();
    }

    @Override public void onAuthenticated() { authenticated.countDown(); }
    /**
     * The remaining callbacks are required by the interfaces and ignore their calls.
     */
    @Override public void onError(int code, String endpoint) { }
    @Override public void onNoNetwork() { }
    @Override public void onConnected(boolean parentActivityUpdate) { }
    @Override public void onFailed() { }
    @Override public void onOauthCode(String code) { }
    @Override public void onOauthCodeFailed() { }
}

/*
 * Checks the round trip of ride data between the local database and the API server. Rows for a
 * video, an activity, a session and two samples are written, then SessionSyncManager uploads the
 * session and, once the partner account is signed in, imports it there. An activity created
 * straight on the server is then pulled into the database by syncPending, and exports are fetched
 * through ExportActivityTask. The app's work is asynchronous, so every step waits through waitFor.
 * waitFor drains the main looper between polls, and each poll reads the database through a freshly
 * opened DatabaseManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 5: a recorded activity created, its session saved and its data uploaded; missing
 * activities retrieved into the database; an export fetched as TCX and as GPX.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiActivitySyncTest implements ExportListener, SyncStatusListener, AuthCallback2 {
    private ApiTestSupport support;
    private Uri exported;
    private boolean imported;
    /**
     * volatile, so that a write made on another thread by the partner sign-in callback is seen by
     * the polling lambda.
     */
    private volatile boolean partnerSignedIn;

    @After
    public void tearDown() {
        // AppConfig and UserSession2 are shared instances changed by this test, so both are put
        // back before the server stops.
        AppConfig.getInstance().retryCount = 0;
        UserSession2.getInstance().clearUserInfo();
        support.close();
    }

    @Test
    public void uploadRetrieveAndExport() throws Exception {
        support = new ApiTestSupport();
        UserSession user = UserSession.getInstance();
        user.context = support.app;
        user.api = support.api;
        // A fresh ApiAccountTest serves only as a callback receiver. Its stored fields are never
        // read here.
        user.listener = new ApiAccountTest();
        new UserSessionLoginThread(user, support.signInCode("carla")).run();

        // A ride recorded on this device: one session with two data rows.
        DatabaseManager db = new DatabaseManager(support.app);
        db.open();
        // A ride recorded locally for the signed-in user's hashId: one activity with one session
        // and two data rows, 1000 ms and 2000 ms in.
        VideoRecord video = new VideoTable(db.database).insert("v1001", "Lakeside loop", 15000, 1800, 180);
        Activity2 activity = new ActivityDao(db.database).insertActivity(video.id, user.hashId);
        ActivitySession session = new ActivitySessionDataSource(db.database).insertSession(activity.id, 0, 1, null, -1, -1, null,
                2.1f, BikeType.ROAD_BIKE, true, 9, 3600);
        ActivitySessionDataDao rows = new ActivitySessionDataDao(db.database);
        rows.insertSessionData(session.id, 1000, 10, 30f, 80, (short) 150, 120);
        rows.insertSessionData(session.id, 2000, 20, 31f, 82, (short) 160, 125);
        // Only this setup connection is closed. Later reads open their own DatabaseManager through
        // readSession and readActivity.
        db.helper.close();

        SessionSyncManager sync = SessionSyncManager.getInstance();
        sync.context = support.app;
        sync.syncSession(activity.id, session.id);
        // syncSession returns before the upload ends. The session's syncId turns non-null once the
        // server has accepted it.
        waitFor(() -> readSession(session.id).syncId != null);
        // Signed in to the partner account too, the saved session is imported there.
        AppConfig.getInstance().retryCount = AuthMode.MODE_LOGIN;
        UserSession2 partner = UserSession2.getInstance();
        partner.context = support.app;
        partner.listener = this;
        partner.requestAccessToken(support.signInCode("carla"));
        waitFor(() -> partnerSignedIn);
        sync.listener = this;
        // The wait needs two things: the session gaining an end date and onSyncCompleted setting
        // imported.
        sync.syncSessionProgress(session.id, 2, 1);
        waitFor(() -> readSession(session.id).endDate > 0 && imported);
        // The activity's syncId, assigned during the upload, is the id the export endpoint is
        // asked for below.
        String activitySyncId = readActivity(activity.id).syncId;
        assertNotNull(activitySyncId);

        // An activity recorded elsewhere for the same user is missing here and gets retrieved.
        List<NameValuePair> other = new ArrayList<>();
        other.add(new BasicNameValuePair("videoId", "v1002"));
        other.add(new BasicNameValuePair("userId", String.valueOf(user.userId)));
        other.add(new BasicNameValuePair("jalriliaPrimaryEquipment", "bike"));
        String otherId = ((JSONObject) support.api.post("activity/create", other)).getString("id");
        sync.syncPending();
        // The retrieval is done once the user's hashId owns two local activities: the recorded one
        // and the retrieved one.
        waitFor(() -> {
            DatabaseManager m = new DatabaseManager(support.app);
            m.open();
            boolean found = new ActivityDao(m.database).findByUserId(user.hashId).size() == 2;
            m.helper.close();
            return found;
        });

        assertTrue(export(activitySyncId, "tcx").contains("<Trackpoint><Time>"));
        assertTrue(export(activitySyncId, "gpx").contains("<trkpt lat=\"45.9\""));
        assertTrue(export(otherId, "gpx").contains("<gpx"));
    }

    /**
     * Clears exported first, so that the URI read afterwards can only come from this task's
     * onSuccess. The file at that URI's path is then read as text.
     */
    private String export(String syncId, String format) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activityId", syncId));
        params.add(new BasicNameValuePair("format", format));
        exported = null;
        ApiTestSupport.run(new ExportActivityTask(this, support.api, params, "ride." + format, support.app, "application/xml"));
        return new String(Files.readAllBytes(new File(exported.getPath()).toPath()));
    }

    private ActivitySession readSession(long id) {
        DatabaseManager m = new DatabaseManager(support.app);
        m.open();
        ActivitySession s = new ActivitySessionDataSource(m.database).getSessionById(id);
        m.helper.close();
        return s;
    }

    private Activity2 readActivity(long id) {
        DatabaseManager m = new DatabaseManager(support.app);
        m.open();
        Activity2 a = new ActivityDao(m.database).findById(id);
        m.helper.close();
        return a;
    }

    /** Lets the app's AsyncTasks finish, their onPostExecute included, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    @Override public void onSuccess(Uri uri, String mimeType) { exported = uri; }
    @Override public void onFailure() { }
    @Override public void onSyncCompleted() { imported = true; }
    @Override public void onSuccess(String jalriliaAccessToken) { partnerSignedIn = true; }
    @Override public void onAuthenticationRequired() { }
}

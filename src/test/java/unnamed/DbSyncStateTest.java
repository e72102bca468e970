/*
 * Signs a partner user in, writes one activity with one session and one data sample straight into
 * the database, then lets SessionSyncManager push it and checks what the sync wrote back to the
 * activity row. The test is itself the listener for both the sign-in and the sync, so its two
 * flags are set from those callbacks and polled by waitFor while the main looper is drained. Every
 * database access opens its own DatabaseManager and closes the helper afterwards, so each step
 * reads the rows the sync has written since the last one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 5: a recorded activity synced through SessionSyncManager against the API stand-in; the remote
 * ids, the saved end date, the cleared push flags and the partner export row are kept per activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DbSyncStateTest implements SyncStatusListener, AuthCallback2 {
    private ApiTestSupport support;
    private boolean synced;
    private boolean partnerSignedIn;

    @After
    public void tearDown() {
        // AppConfig is a shared instance, so the retryCount the test set from AuthMode.MODE_LOGIN
        // is reset here rather than carried into later tests.
        AppConfig.getInstance().retryCount = 0;
        support.close();
    }

    @Test
    public void syncKeepsRemoteIdsSavedFlagsAndExportRowsPerActivity() throws Exception {
        support = new ApiTestSupport();
        UserSession2 partner = UserSession2.getInstance();
        partner.context = support.app;
        partner.listener = this;
        // Sign-in finishes asynchronously; partnerSignedIn only turns true in onSuccess, which the
        // next line waits for.
        partner.requestAccessToken(support.signInCode("anna"));
        waitFor(() -> partnerSignedIn);
        AppConfig.getInstance().retryCount = AuthMode.MODE_LOGIN;

        DatabaseManager db = new DatabaseManager(support.app);
        db.open();
        VideoRecord video = new VideoTable(db.database).insert("abc123", "Col du Test", 20000, 600000, 3.5);
        Activity2 activity = new ActivityDao(db.database).insertActivity(video.id, "hash-1");
        ActivitySession session = new ActivitySessionDataSource(db.database).insertSession(activity.id, 0, 1, null, -1, -1,
                null, 2096f, BikeType.ROAD_BIKE, false, 10, 3600);
        new ActivitySessionDataDao(db.database).insertSessionData(session.id, 1000, 8, 28.8f, -1, (short) -1, -1);
        // The test's own connection is closed before the sync manager starts working on the same
        // database.
        db.helper.close();

        SessionSyncManager sync = SessionSyncManager.getInstance();
        sync.context = support.app;
        sync.listener = this;
        sync.syncSession(activity.id, session.id);
        // The activity push is awaited through its stored syncId, so session progress is sent only
        // once the remote activity id exists.
        waitFor(() -> read(activity.id).syncId != null);
        sync.syncSessionProgress(session.id, 1000, 0);
        waitFor(() -> synced);

        Activity2 stored = read(activity.id);
        assertTrue(stored.syncId.startsWith("act"));
        assertFalse(stored.pushInProgress);
        ActivitySession storedSession = stored.getLastSession();
        assertTrue(storedSession.syncId.startsWith("ses"));
        assertTrue("the end date the server saved", storedSession.endDate > 0);
        assertFalse(storedSession.pushInProgress);
        assertEquals(1, stored.exports.size());
        assertEquals(PlatformType.GEONAUTE, stored.exports.get(0).platform);
        // The export row's activity id is the remote activity id with "imp" in front, so a syncId
        // of "act7" would give "impact7".
        assertEquals("imp" + stored.syncId, stored.exports.get(0).platformActivityId);
        assertEquals(partner.ldid, stored.exports.get(0).platformUserId);
    }

    /**
     * A fresh connection per call lets each poll see the latest row the sync wrote; a missing
     * activity fails the test at once.
     */
    private Activity2 read(long activityId) {
        DatabaseManager db = new DatabaseManager(support.app);
        db.open();
        Activity2 activity = new ActivityDao(db.database).findById(activityId);
        db.helper.close();
        assertNotNull(activity);
        return activity;
    }

    /**
     * Polls at most 1200 times with 25 ms sleeps, about 30 s in all, idling the main looper each
     * round so posted callbacks run; the final assert fails the test if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Callbacks only record that sync or sign-in finished; failure and re-authentication are
     * ignored, so those paths end in a waitFor timeout.
     */
    @Override public void onSyncCompleted() { synced = true; }
    @Override public void onAuthenticationRequired() { }
    @Override public void onSuccess(String token) { partnerSignedIn = true; }
    @Override public void onFailure() { }
}

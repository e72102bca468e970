/*
 * Rides a 4000 m, 1200 s video with a fast trainer to the route's end. It then checks where the
 * finished session lands: the end dialog, the local activity_session row, and the API server's
 * copy fetched through activity/retrieveMissing, along with its TCX and GPX exports. syncState
 * reads the session row anew on each call, so waiting on it sees the upload's answer once the app
 * stores it.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ApiClient;
import unnamed.UserSession;
import unnamed.WorkoutState;

/** Job 5: at the route's end the session's times are saved and uploaded, and the end dialog shows; the exports hold its rows. */
@RunWith(RobolectricTestRunner.class)
public class RideFinishTest {
    RideTestSupport host;

    @Before
    public void start() throws Exception {
        host = new RideTestSupport();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void routesEndSavesTheSessionAndShowsTheEndDialog() throws Exception {
        // Taken before the ride, so the stored start and end dates can be bounded by the test's
        // own clock.
        long began = System.currentTimeMillis();
        UserSession user = host.signIn("dora");
        final PlayActivity activity = host.ride(RideTestSupport.video("v1003", "River row", 1200, 4000), WorkoutState.READY_TO_START, false);
        // a trainer that covers the 4 km in a few seconds
        host.feed("5000.0");
        // The ride must reach FINISH before the dialog is looked for. 5000 km/h is 5000 / 3.6 ≈
        // 1388.89 m/s, so the 4000 m pass in about three seconds.
        RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.FINISH);
        RideTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(unnamed.StringResources2.dialog_training_complete_message),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertTrue(activity.session.recorder.sessionSaved);
        // The stored real training time must equal the player's position when it finished.
        android.database.Cursor row = activity.session.recorder.database.rawQuery(
                "SELECT acs_real_training_time FROM activity_session WHERE _id = ?",
                new String[] {String.valueOf(activity.session.recorder.currentSession.id)});
        assertTrue(row.moveToFirst());
        assertEquals(activity.session.position, row.getLong(0));
        row.close();
        // the session reached the stand-in: its end time and its data rows
        RideTestSupport.idleUntil(() -> syncState(activity)[1] != null);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", String.valueOf(user.userId)));
        // retrieveMissing answers with an array of the user's trainings, and the test takes the
        // first training and its first session as its single ride.
        JSONObject training = ((JSONArray) ApiClient.getInstance().post("activity/retrieveMissing", params)).getJSONObject(0);
        JSONObject uploaded = training.getJSONArray("sessions").getJSONObject(0);
        assertEquals(syncState(activity)[0], uploaded.getString("id"));
        assertEquals(activity.session.position, uploaded.getInt("realActivityTime"));
        assertEquals(syncState(activity)[1], uploaded.getString("endDate"));
        // the stand-in's dates are kept in the app's unit, milliseconds
        long start = Long.parseLong(syncState(activity)[2]), end = Long.parseLong(syncState(activity)[1]);
        assertTrue(start + ".." + end, began <= start && start <= end && end <= System.currentTimeMillis());
        assertTrue(uploaded.getJSONObject("lastData").getInt("distance") > 0);
        // the exports hold each reading in its own field: a distance along the 4000 m route (past the video's 1200 s),
        // 5000 km/h in m/s, 88 rpm, 185 W, 128 bpm
        String tcx = export(training.getString("id"), "tcx");
        // 16 is the length of "<DistanceMeters>", so the substring is the text of the last
        // DistanceMeters element, the final distance written.
        double last = Double.parseDouble(tcx.substring(tcx.lastIndexOf("<DistanceMeters>") + 16, tcx.lastIndexOf("</DistanceMeters>")));
        assertTrue(tcx, last > 1200 && last <= 4000);
        assertTrue(tcx, tcx.contains("<HeartRateBpm><Value>128</Value></HeartRateBpm><Cadence>88</Cadence>"
                + "<Extensions><TPX><Speed>1388.89</Speed><Watts>185</Watts></TPX>"));
        assertTrue(export(training.getString("id"), "gpx").contains("<speed>1388.89</speed><hr>128</hr><cad>88</cad><power>185</power>"));
    }

    /**
     * Posts activityId and format to activity/export and returns the file's text from the answer's
     * data field.
     */
    private static String export(String activityId, String format) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("format", format));
        return ((JSONObject) ApiClient.getInstance().post("activity/export", params)).getString("data");
    }

    /** The session's sync id, end and start dates, as the app stored the stand-in's answers. */
    private static String[] syncState(PlayActivity activity) {
        android.database.Cursor row = activity.session.recorder.database.rawQuery(
                "SELECT acs_jalrilia_sync_id, acs_end_date, acs_start_date FROM activity_session WHERE _id = ?",
                new String[] {String.valueOf(activity.session.recorder.currentSession.id)});
        row.moveToFirst();
        String[] state = {row.getString(0), row.getString(1), row.getString(2)};
        row.close();
        return state;
    }
}

package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

/** Job 5: at the route's end the session's times are saved and uploaded, and the end dialog shows; leaving early saves too. */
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
        long began = System.currentTimeMillis();
        try (ServerSocket trainer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            trainer.setSoTimeout(10000);
            host.tcpTrainerProfile(trainer.getLocalPort());
            UserSession user = host.signIn("dora");
            final PlayActivity activity = host.open(RideTestSupport.video("v1003", "River row", 1200, 4000)).get();
            try (Socket peer = trainer.accept()) {
                RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.READY_TO_START);
                // a trainer that covers the 4 km in a few seconds
                RideTestSupport.feed(peer, "5000.0");
                RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.FINISH);
                RideTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(activity.getString(unnamed.StringResources2.dialog_training_complete_message),
                        org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
                assertTrue(activity.session.recorder.sessionSaved);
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
                JSONObject uploaded = ((JSONArray) ApiClient.getInstance().post("activity/retrieveMissing", params))
                        .getJSONObject(0).getJSONArray("sessions").getJSONObject(0);
                assertEquals(syncState(activity)[0], uploaded.getString("id"));
                assertEquals(activity.session.position, uploaded.getInt("realActivityTime"));
                assertEquals(syncState(activity)[1], uploaded.getString("endDate"));
                // the stand-in's dates are kept in the app's unit, milliseconds
                long start = Long.parseLong(syncState(activity)[2]), end = Long.parseLong(syncState(activity)[1]);
                assertTrue(start + ".." + end, began <= start && start <= end && end <= System.currentTimeMillis());
                assertTrue(uploaded.getJSONObject("lastData").getInt("distance") > 0);
            }
        }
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

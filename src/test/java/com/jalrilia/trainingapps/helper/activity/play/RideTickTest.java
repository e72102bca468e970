/*
 * Checks that a ride waiting to start begins once the trainer behind `host` reports movement, then
 * follows one ride through `host`'s peer socket, the player's rate, the value views, the map
 * markers and the recorded rows. Every wait goes through `RideTestSupport.idleUntil`.
 * `activity.session.position` is read as milliseconds, since it is compared with 2000, 3000, the
 * elapsed-time column and one row per second.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.WorkoutState;

/** Job 3: the ride starts when the TCP trainer reports movement, then each tick drives the trainer, the player and the views, and records. */
@RunWith(RobolectricTestRunner.class)
public class RideTickTest {
    /**
     * Built fresh by `start` before each test and closed by `stop` after it, so no socket or ride
     * outlives a test.
     */
    RideTestSupport host;

    @Before
    public void start() throws Exception {
        host = new RideTestSupport();
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Native graphics gives real text layout, so `getLineCount` on the timer reflects the
     * 411dp-wide portrait phone set by the qualifiers.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp-port-xhdpi")
    public void rideStartsOnMovementAndTicksDriveTheTrainerAndRecord() throws Exception {
        // The ride opens in `READY_TO_START`, so nothing moves until the fed readings arrive.
        final PlayActivity activity = host.ride(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000), WorkoutState.READY_TO_START, false);
        // the trainer reports 32.4 km/h, 185 W, 128 bpm and 88 rpm, five lines a second
        host.feed("32.4");
        RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.STARTED);
        // Two seconds of ride time pass, enough for a slope to be computed from the distance
        // ridden and sent.
        RideTestSupport.idleUntil(() -> activity.session.position >= 2000);
        // the slope of the route at the rider's distance goes to the trainer
        Reader in = new InputStreamReader(host.peer.getInputStream());
        // Without the timeout, `read` would block forever if the expected slope line never came;
        // with it, the test fails after five seconds.
        host.peer.setSoTimeout(5000);
        // Collects everything the trainer side received, one char at a time, so the start of the
        // stream can be checked below.
        StringBuilder sent = new StringBuilder();
        while (!sent.toString().contains("g=1.18")) sent.append((char) in.read());
        // waiting to start, the trainer was first set flat
        assertTrue(sent.toString(), sent.toString().startsWith("g=0.0"));
        // the rider is ahead of the video's distance: the video plays faster
        RideTestSupport.idleUntil(() -> activity.session.player.mediaPlayer.getRate() > 1.0f);
        float rate = activity.session.player.mediaPlayer.getRate();
        // A rate of 1.25 gives 1.25 * 4 = 5 exactly and passes, while 1.3 gives 5.2 and fails, so
        // the rate must move in steps of 0.25.
        assertEquals("quarter steps: " + rate, 0f, rate * 4 - Math.round(rate * 4), 0f);
        assertTrue(activity.session.player.mediaPlayer.isPlaying());
        // Only a few seconds have passed, so the timer still reads under one minute.
        assertTrue(activity.timerView.getText().toString().startsWith("00:00:"));
        // on a phone's width, the timer keeps to one line of the value bar
        assertEquals(1, activity.timerView.getLineCount());
        assertTrue(activity.distanceView.getText().toString().endsWith(" m"));
        // each reading in its view: the speed, the route's slope, the cadence and the power
        RideTestSupport.idleUntil(() -> activity.slopeView.getText().toString().equals("1.2 %"));
        // The speed, cadence and power views show the fed values unrounded, and the 1.18 sent to
        // the trainer shows above as "1.2 %".
        assertEquals("32.4 km/h", activity.speedView.getText().toString());
        assertEquals("88 rpm", activity.cadenceView.getText().toString());
        assertEquals("185 w", activity.powerView.getText().toString());
        // two flags and the two moving markers on the map
        assertEquals(4, activity.mapFragment.getMap().markers.size());
        // a data row a second
        RideTestSupport.idleUntil(() -> activity.session.position >= 3000);
        // Rows are read newest first for this session only, so `moveToFirst` lands on the latest
        // row. At 3400 ms, the bound below allows at most 3400 / 1000 + 1 = 4 rows.
        android.database.Cursor rows = activity.session.recorder.database.rawQuery("SELECT asd_elapsed_time, asd_distance, asd_speed, "
                + "asd_cadence, asd_power, asd_heart_rate FROM activity_session_data WHERE asd_session_id = ? ORDER BY _id DESC",
                new String[] {String.valueOf(activity.session.recorder.currentSession.id)});
        // at most one a second
        assertTrue("rows: " + rows.getCount(), rows.getCount() >= 1 && rows.getCount() <= activity.session.position / 1000 + 1);
        // each reading in its column: the ride's time (ms), the distance ridden and the trainer's values
        rows.moveToFirst();
        // The newest row is at least one second into the ride and never later than the session's
        // position.
        assertTrue(rows.getInt(0) + " ms", rows.getInt(0) >= 1000 && rows.getInt(0) <= activity.session.position);
        assertTrue(rows.getInt(1) + " m", rows.getInt(1) > 0 && rows.getInt(1) <= activity.session.state.distance);
        // The float column is compared within 0.01, since storing 32.4 as a float is not exact.
        assertEquals(32.4f, rows.getFloat(2), 0.01f);
        assertEquals(88, rows.getInt(3));
        assertEquals(185, rows.getInt(4));
        // The heart rate is only checked here: no view shows it.
        assertEquals(128, rows.getInt(5));
        rows.close();
    }
}

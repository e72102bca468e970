/*
 * Leaves a ride partway with the back key, then opens the same video again and accepts the resume
 * dialog. It checks where the ride restarts in time and distance, and that the simulation engine
 * moves it from power. The second player is opened with open, not ride, so it keeps the first
 * ride's trainer connection and profile, whose simulation flag was set to true.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.WorkoutState;

/** Job 2: leaving a ride early saves it, and the next ride of that video offers to resume it; the simulation engine then drives it. */
@RunWith(RobolectricTestRunner.class)
public class RideResumeTest {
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
    public void unfinishedRideIsOfferedAndResumedWithTheSimulationEngine() throws Exception {
        final PlayActivity first = host.ride(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000), WorkoutState.READY_TO_START, true);
        Thread feed = host.feed("30.0");
        RideTestSupport.idleUntil(() -> first.session.position >= 2000);
        feed.interrupt();
        // Position and distance are read after onBackPressed saves the session, so they are the
        // values the resume is compared with.
        first.onBackPressed();
        int leftAt = first.session.position;
        int leftAtMetres = first.session.state.distance;
        assertTrue(first.session.recorder.sessionSaved);
        // Destroys the first player so only the second one is open.
        host.leave();

        // the equipment stays connected on the main screen; the same video again, now with the simulation engine
        final PlayActivity second = host.open(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000)).get();
        RideTestSupport.idleUntil(() -> second.lastStatus == WorkoutState.WAIT_FOR_RESUME);
        RideTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(second.getString(unnamed.StringResources2.training_select_title),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RideTestSupport.idleUntil(() -> second.lastStatus == WorkoutState.READY_TO_START);
        // The resumed position must be above 0 and at most 1000 past where the first ride left, so
        // a restart from the beginning fails.
        assertTrue("resumed near " + leftAt + ": " + second.session.position,
                second.session.position > 0 && second.session.position <= leftAt + 1000);
        // at the distance of the last row (metres, not its time in ms)
        final int resumedAt = second.session.state.distance;
        assertTrue("resumed at " + resumedAt + " m of " + leftAtMetres, resumedAt > 0 && resumedAt < leftAtMetres + 50);

        // the engine moves the rider on from the trainer's power (185 W): 20 m within seconds
        assertTrue(second.session.state.hasPhysics());
        host.feed("36.0");
        // The rider must cover 20 m past the resume point within idleUntil's 20 s deadline.
        RideTestSupport.idleUntil(() -> second.session.state.distance > resumedAt + 20);
    }
}

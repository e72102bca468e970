package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.WorkoutState;

/** Job 2: leaving a ride early saves it, and the next ride of that video offers to resume it. */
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
    public void unfinishedRideIsOfferedAndResumed() throws Exception {
        try (ServerSocket trainer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            trainer.setSoTimeout(10000);
            host.tcpTrainerProfile(trainer.getLocalPort());
            final PlayActivity first = host.open(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000)).get();
            try (Socket peer = trainer.accept()) {
                RideTestSupport.idleUntil(() -> first.lastStatus == WorkoutState.READY_TO_START);
                Thread feed = RideTestSupport.feed(peer, "30.0");
                RideTestSupport.idleUntil(() -> first.session.position >= 2000);
                feed.interrupt();
                first.onBackPressed();
                int leftAt = first.session.position;
                assertTrue(first.session.recorder.sessionSaved);
                host.leave();

                // the equipment stays connected on the main screen; the same video again
                final PlayActivity second = host.open(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000)).get();
                RideTestSupport.idleUntil(() -> second.lastStatus == WorkoutState.WAIT_FOR_RESUME);
                RideTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(second.getString(unnamed.StringResources2.training_select_title),
                        org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                RideTestSupport.idleUntil(() -> second.lastStatus == WorkoutState.READY_TO_START);
                assertTrue("resumed near " + leftAt + ": " + second.session.position,
                        second.session.position > 0 && second.session.position <= leftAt + 1000);
            }
        }
    }
}

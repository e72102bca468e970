/*
 * Rides a 15000 m, 1800 s video with a fast trainer, stops the feed and jumps the video ahead so
 * the rider falls behind. It then checks the auto-pause and its message, and that a new feed lets
 * the video play again. Each feed thread is interrupted before the next begins, so only one writes
 * to the trainer connection at a time.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StringResources2;
import unnamed.WorkoutState;

/** Job 4: when the trainer stops, the rider falls behind and the video pauses; it plays again once the rider has caught up. */
@RunWith(RobolectricTestRunner.class)
public class RidePauseTest {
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
    public void trainerStoppingLeavesTheRiderBehindAndPausesTheVideoUntilCaughtUp() throws Exception {
        final PlayActivity activity = host.ride(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000), WorkoutState.READY_TO_START, false);
        Thread feed = host.feed("3600.0");
        RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.STARTED);
        final org.videolan.libvlc.MediaPlayer video = activity.session.player.mediaPlayer;
        // 3600 km/h is 1000 m/s, so 2700 m are reached within about three seconds of the start.
        RideTestSupport.idleUntil(() -> activity.session.state.distance >= 2700);
        feed.interrupt();

        // the video runs on to its 35th second, 3 km in: the rider is 100 to 300 m behind
        video.setTime(35000);
        // the timer thread pauses the video, then sets the flag
        RideTestSupport.idleUntil(() -> activity.session.player.autoPaused);
        assertFalse(video.isPlaying());
        RideTestSupport.idleUntil(() -> activity.hoverMessageView.getVisibility() == View.VISIBLE
                && activity.getString(StringResources2.is_in_pause_user_far_behind).equals(activity.hoverMessageView.getText().toString()));
        // the rider catches up: it plays again
        feed = host.feed("3600.0");
        // Nothing here restarts the video: the fresh readings alone must bring the rider back
        // within range and clear the flag.
        RideTestSupport.idleUntil(video::isPlaying);
        assertFalse(activity.session.player.autoPaused);
        feed.interrupt();
    }
}

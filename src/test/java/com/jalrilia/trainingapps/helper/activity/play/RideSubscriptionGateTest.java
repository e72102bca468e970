/*
 * Checks the subscription gate from both sides. The premium video stays in CANNOT_START with the
 * subscribe banner shown, even while the trainer sends readings. The free video reaches
 * READY_TO_START with the banner gone.
 */
package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewIds3;
import unnamed.WorkoutState;

/** Job 7: without a subscription a premium video can't start and shows the banner; a free one can. */
@RunWith(RobolectricTestRunner.class)
public class RideSubscriptionGateTest {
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
    public void premiumVideoWaitsBehindTheBannerAndAFreeOneIsReady() throws Exception {
        final PlayActivity premium = host.ride(RideTestSupport.video("v1002", "Mountain pass climb", 3600, 22000), WorkoutState.CANNOT_START, false);
        assertEquals(View.VISIBLE, premium.findViewById(ViewIds3.bannerSubscribe).getVisibility());
        host.feed("30.0");
        // Gives the feed one second, about five readings, to reach the player before its state is
        // checked.
        Thread.sleep(1000);
        RideTestSupport.idleUntil(() -> true);
        assertEquals(WorkoutState.CANNOT_START, premium.lastStatus);
        // started stays false, so the readings never began a ride.
        assertEquals(false, premium.session.started);
    }

    @Test
    public void freeVideoIsReadyToStart() throws Exception {
        final PlayActivity free = host.ride(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000), WorkoutState.READY_TO_START, false);
        assertEquals(View.GONE, free.findViewById(ViewIds3.bannerSubscribe).getVisibility());
    }
}

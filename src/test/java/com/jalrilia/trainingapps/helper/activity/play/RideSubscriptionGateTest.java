package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
        try (ServerSocket trainer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            trainer.setSoTimeout(10000);
            host.tcpTrainerProfile(trainer.getLocalPort());

            final PlayActivity premium = host.open(RideTestSupport.video("v1002", "Mountain pass climb", 3600, 22000)).get();
            try (Socket peer = trainer.accept()) {
                RideTestSupport.idleUntil(() -> premium.lastStatus == WorkoutState.CANNOT_START);
                assertEquals(View.VISIBLE, premium.findViewById(ViewIds3.bannerSubscribe).getVisibility());
                RideTestSupport.feed(peer, "30.0");
                Thread.sleep(1000);
                RideTestSupport.idleUntil(() -> true);
                assertEquals(WorkoutState.CANNOT_START, premium.lastStatus);
                assertEquals(false, premium.session.started);
            }
        }
    }

    @Test
    public void freeVideoIsReadyToStart() throws Exception {
        try (ServerSocket trainer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"))) {
            trainer.setSoTimeout(10000);
            host.tcpTrainerProfile(trainer.getLocalPort());
            final PlayActivity free = host.open(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000)).get();
            try (Socket peer = trainer.accept()) {
                RideTestSupport.idleUntil(() -> free.lastStatus == WorkoutState.READY_TO_START);
                assertEquals(View.GONE, free.findViewById(ViewIds3.bannerSubscribe).getVisibility());
            }
        }
    }
}

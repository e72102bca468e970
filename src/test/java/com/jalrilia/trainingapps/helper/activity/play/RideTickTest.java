package com.jalrilia.trainingapps.helper.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivitySessionDataDao;
import unnamed.DatabaseManager;
import unnamed.Equipment;
import unnamed.EquipmentDao;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.WorkoutState;

/** Job 3: the ride starts when the TCP trainer reports movement, then each tick drives the trainer, the player and the views, and records. */
@RunWith(RobolectricTestRunner.class)
public class RideTickTest {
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
    public void rideStartsOnMovementAndTicksDriveTheTrainerAndRecord() throws Exception {
        try (ServerSocket trainer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            trainer.setSoTimeout(10000);
            DatabaseManager db = new DatabaseManager(host.app);
            db.open();
            ProfileDao profiles = new ProfileDao(db.database);
            ContentValues values = new ContentValues();
            values.put("pro_date_used", 1000L);
            Profile profile = profiles.getProfile(db.database.insert("profile", null, values));
            EquipmentDao equipment = new EquipmentDao(db.database);
            Equipment tcp = equipment.insertEquipment("TCP trainer", "127.0.0.1:" + trainer.getLocalPort(), 5, "tcp");
            equipment.linkEquipmentToProfile(profile, tcp, true);
            PreferenceManager.getDefaultSharedPreferences(host.app).edit().putLong("currentProfileId", profile.id).commit();

            final PlayActivity activity = host.open(RideTestSupport.video("v1001", "Lakeside loop", 1800, 15000)).get();
            try (Socket peer = trainer.accept()) {
                RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.READY_TO_START);
                // the trainer reports 30 km/h, five lines a second
                final Writer out = new OutputStreamWriter(peer.getOutputStream());
                Thread feed = new Thread(() -> {
                    try {
                        while (true) {
                            out.write("kph=30.0 watts=200 hr=130 cad=85\n");
                            out.flush();
                            Thread.sleep(200);
                        }
                    } catch (Exception stopped) {
                    }
                });
                feed.setDaemon(true);
                feed.start();
                RideTestSupport.idleUntil(() -> activity.lastStatus == WorkoutState.STARTED);
                RideTestSupport.idleUntil(() -> activity.session.position >= 2000);
                // the slope of the route at the rider's distance goes to the trainer
                Reader in = new InputStreamReader(peer.getInputStream());
                peer.setSoTimeout(5000);
                StringBuilder sent = new StringBuilder();
                while (!sent.toString().contains("g=1.18")) sent.append((char) in.read());
                // waiting to start, the trainer was first set flat
                assertTrue(sent.toString(), sent.toString().startsWith("g=0.0"));
                // the rider is ahead of the video's distance: the video plays faster
                RideTestSupport.idleUntil(() -> activity.session.player.mediaPlayer.getRate() > 1.0f);
                float rate = activity.session.player.mediaPlayer.getRate();
                assertEquals("quarter steps: " + rate, 0f, rate * 4 - Math.round(rate * 4), 0f);
                assertTrue(activity.session.player.mediaPlayer.isPlaying());
                assertTrue(activity.timerView.getText().toString().startsWith("00:00:"));
                assertTrue(activity.distanceView.getText().toString().endsWith(" m"));
                // two flags and the two moving markers on the map
                assertEquals(4, activity.mapFragment.getMap().markers.size());
                // a data row a second
                RideTestSupport.idleUntil(() -> activity.session.position >= 3000);
                ActivitySessionDataDao rows = new ActivitySessionDataDao(db.database);
                int count = rows.findBySessionId(activity.session.recorder.currentSession.id).size();
                // at most one a second
                assertTrue("rows: " + count, count >= 1 && count <= activity.session.position / 1000 + 1);
            }
        }
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.maps.MapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/** The rules under the ride's tick: the force model's step, the playback rate's steps and the pause on falling behind. */
@RunWith(RobolectricTestRunner.class)
public class RideRulesTest {
    private final List<Boolean> pauses = new ArrayList<>();
    private TrainingSession session;
    private MediaPlayer video;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        session = new TrainingSession(new WorkoutListener() {
            public void onStart() { }
            public void onSample(Video video) { }
            public void onAdditionalPowerChanged(AdditionalPowerState state) { }
            public void onProfileChanged(PrimarySensorState state) { }
            public void onStateChanged(WorkoutState state) { }
            public void onProgress(TrainingSession2 state, float rate) { }
            public void onMessage(String message) { }
            public void onMessageWithTitle(String title, String message) { }
            public void onPausedChanged(boolean paused) { pauses.add(paused); }
            public void onDataLoaded(Coordinate[] laps, Sample[] samples) { }
            public void onResume() { }
            public void onStop() { }
        });
        session.context = activity;
        session.mode = PlayMode.NO_RESUME;
        session.videoInfo = new VideoInfo().setVideo(600, "v", "route").toVideo();
        session.videoInfo.views = 10000;
        session.chartFragment = new ChartFragment();
        session.statsFragment = new DashboardFragment();
        session.mapFragment = new MapFragment();
        session.mapOverlay.context = activity;
        session.player = new VideoPlayer();
        session.player.addListener(session.playerListener);
        VideoPlayer.libVlc = new LibVLC(new ArrayList<String>());
        video = new MediaPlayer(VideoPlayer.libVlc);
        video.setMedia(new Media(VideoPlayer.libVlc, Uri.parse("http://127.0.0.1/sd.mp4")));
        session.player.mediaPlayer = video;
        // equipment without slope or levels
        session.profile.primaryEquipment = new Workout() {
            public void onUpdate() { }
            public void begin() { }
            public void onTick() { }
            public void onEnd() { }
        };
        // the video stands where the route is 1000 m in
        video.setTime(100);
        session.state.laps = new Coordinate[] {new Coordinate(1000, 100f, 45f, 6f, 0.1f, 20)};
        session.state.timeToLapIndex = new HashMap<>();
        session.state.timeToLapIndex.put(100L, 0);
        session.state.totalLaps = 10000;
    }

    @After
    public void tearDown() {
        session.profile.primaryEquipment = null;
        VideoPlayer.libVlc = null;
    }

    /** One tick on a whole second with the rider at the given distance from the video. */
    private float tickAt(int second, int metresAhead) {
        TrainingValues.getInstance().cadence = 1000 + metresAhead;
        TrainingSession.handleTick(session, second * 1000);
        shadowOf(Looper.getMainLooper()).idle();
        return video.getRate();
    }

    @Test
    public void rateFollowsTheRidersLeadInQuarterStepsAndPausesFarBehind() {
        assertEquals(1.25f, tickAt(1, 11), 0f);
        assertTrue(video.isPlaying());
        assertEquals(1.5f, tickAt(2, 25), 0f);
        assertEquals(1.75f, tickAt(3, 35), 0f);
        assertEquals(2.0f, tickAt(4, 45), 0f);
        assertEquals(1.0f, tickAt(5, 0), 0f);
        assertEquals(0.75f, tickAt(6, -15), 0f);
        assertEquals(0.5f, tickAt(7, -30), 0f);
        assertTrue(video.isPlaying());
        // a tick off the whole second leaves the rate
        TrainingValues.getInstance().cadence = 1045;
        TrainingSession.handleTick(session, 7500);
        assertEquals(0.5f, video.getRate(), 0f);

        // 100 m behind: the video waits
        tickAt(8, -100);
        assertFalse(video.isPlaying());
        assertTrue(session.player.autoPaused);
        // a lead that gives 0.75 sets the rate but still waits
        assertEquals(0.75f, tickAt(9, -15), 0f);
        assertFalse(video.isPlaying());
        // from 1.0 on it plays again
        assertEquals(1.0f, tickAt(10, 0), 0f);
        assertTrue(video.isPlaying());
        assertFalse(session.player.autoPaused);
        assertEquals(2, pauses.size());
        assertTrue(pauses.get(0));
        assertFalse(pauses.get(1));
    }

    @Test
    public void forceModelStartsFromRestAndStepsTheRiderAlong() {
        TrainingSession2 state = new TrainingSession2();
        // 80 kg on the flat, rolling coefficient 0.004, drag area 0.3
        state.physics = new ForceModel(80f, 0.004f, 0.6f, 0.5f);
        state.distance = 0;
        TrainingValues values = TrainingValues.getInstance();
        // the trainer's power (gear); power stays -1
        values.power = -1;
        values.gear = 200;
        state.update(values, 0, 0);
        // from rest: the positive root of v^2 + g(slope + Crr)v - gP/W = 0
        double weight = 9.80665 * 80;
        double root = (-9.81 * 0.004 + Math.sqrt(Math.pow(9.81 * 0.004, 2) + 200 * 39.24 / weight)) / 2;
        assertEquals(root, state.physics.velocity, 1e-4);
        assertEquals((float) (root * 3.6), values.distance, 1e-3f);
        assertEquals((int) (values.distance * 1000f / 3600f), state.distance);
        // then each step adds the balance of power against gravity, rolling and drag
        double metres = values.distance / 3.6;
        double v = state.physics.velocity;
        state.update(values, 1000, 1000);
        double expected = v - (0.004 + 0.3 * v * v / weight - 200 / v / weight) * 9.81;
        assertEquals(expected, state.physics.velocity, 1e-4);
        // the rider moves on by the part metres too, not by whole metres a step
        metres += values.distance / 3.6;
        for (int step = 2; step < 10; step++) {
            state.update(values, step * 1000, step * 1000);
            metres += values.distance / 3.6;
        }
        assertEquals(metres, state.distance, 1.0);
        // no power uphill: the rider stops and stays at rest
        values.gear = 0;
        state.physics.velocity = 0;
        state.currentSpeed = 5f;
        state.update(values, 2000, 2000);
        assertEquals(0.0, state.physics.velocity, 0.0);
    }

    @Test
    public void rowerPaceIsTheTimeFor500Metres() {
        session.profile.primaryEquipment.type = PluginState.ROWER;
        TrainingSession2 state = session.state;
        state.activity = TrainingValues.getInstance();
        state.activity.speedHistory.clear();
        state.activity.speedHistory.add(18f);
        assertEquals("01:40", state.formatPace());
        // a stopped rower
        state.activity.speedHistory.set(0, 0f);
        assertEquals("00:00", state.formatPace());
    }
}

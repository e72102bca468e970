/*
 * Tests ActivityDataManager against its own database. setUp inserts a profile, links two pieces of
 * equipment to it (one with true, one with false), and stores the profile's id as the
 * currentProfileId preference. It then loads that profile into the shared EquipmentManager
 * instance and inserts a video and an activity that points at it. startSession copies what
 * EquipmentManager reports into the recorder and inserts a session row built from those values.
 * The tests then call saveActivityData or read the session back through the stores. The preference
 * must be written before loadCurrentProfile, and the activity needs the video's id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ActivityDataManager as the ride uses it: the current profile's equipment read through
 * EquipmentManager, the session's additional ids, and what saveActivityData keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityDataManager recorder;

    @Before
    public void setUp() {
        recorder = new ActivityDataManager(app, -1);
        ContentValues values = new ContentValues();
        values.put("pro_date_used", 1L);
        values.put("pro_equipment_manufacturer_id", 4);
        values.put("pro_equipment_model_id", 7);
        // The row id returned by the insert is read straight back into a Profile, which the
        // equipment links below need.
        Profile profile = new ProfileDao(recorder.database).getProfile(recorder.database.insert("profile", null, values));
        EquipmentDao equipmentDao = new EquipmentDao(recorder.database);
        // startSession passes the active equipment's jalriliaEquipmentId on, and the test expects
        // 11: the third argument of the equipment linked here with true, not the one linked with
        // false.
        equipmentDao.linkEquipmentToProfile(profile, equipmentDao.insertEquipment("Kickr", "AA", 11, "u1"), true);
        equipmentDao.linkEquipmentToProfile(profile, equipmentDao.insertEquipment("Belt", "BB", 2, "u2"), false);
        // commit writes synchronously, so the loadCurrentProfile call below already sees the new
        // profile id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("currentProfileId", profile.id).commit();
        // EquipmentManager is a shared instance, so its context must be set before
        // loadCurrentProfile reads the preference.
        recorder.equipment = EquipmentManager.getInstance();
        recorder.equipment.context = app;
        recorder.equipment.loadCurrentProfile();
        recorder.video = new VideoTable(recorder.database).insert("abc123", "Col du Test", 20000, 600000, 3.5);
        ContentValues activity = new ContentValues();
        activity.put("act_video_id", recorder.video.id);
        recorder.currentActivity = recorder.activityStore.insert(activity);
    }

    @After
    public void tearDown() {
        recorder.dbHelper.helper.close();
    }

    private void startSession() {
        recorder.userProfile = recorder.equipment.findActiveEquipment();
        recorder.trainerProfile = recorder.equipment.getAdditionalEquipment();
        recorder.trainer = recorder.equipment.getProfile();
        // The timezone offset is taken at insert time from the current default zone, which
        // sessionKeepsTheOffsetInForceNow relies on when it switches zones before each call.
        recorder.currentSession = recorder.sessionStore.insertSession(recorder.currentActivity.id, recorder.lastKnownTime,
                recorder.userProfile.jalriliaEquipmentId, recorder.getSessionStart(), recorder.trainer.manufacturerId,
                recorder.trainer.modelId, recorder.sessionType, recorder.trainer.wheelCircumference, recorder.equipment.profile,
                recorder.trainer.isSimulationEngineEnabled(), recorder.trainer.bikeWeight, Utils.getTimeZoneOffsetSeconds());
    }

    @Test
    public void rideWithDataKeepsItsTimesAndOneWithoutIsRemoved() {
        startSession();
        ActivitySession session = recorder.sessionStore.getSessionById(recorder.currentSession.id);
        assertEquals(11, session.jalriliaEquipmentId);
        assertEquals(7, session.modelId);
        // One stored sample plus hasSamples = true makes saveActivityData keep the session and
        // write 3000 and 2500 as its training and resume times.
        recorder.sampleStore.insertSessionData(recorder.currentSession.id, 1000, 8, 28.8f, 90, (short) 200, 130);
        recorder.hasSamples = true;
        recorder.saveActivityData(3000, 2500);
        session = recorder.activityStore.findById(recorder.currentActivity.id).getLastSession();
        assertEquals(3000, session.realTrainingTime);
        assertEquals(2500, session.videoResumeTime);
        assertTrue(recorder.sessionSaved);

        // A second activity gets a fresh session. With hasSamples false and sessionSaved reset
        // from the first save, saveActivityData(0, 0) is expected to delete both rows.
        ContentValues activity = new ContentValues();
        activity.put("act_video_id", recorder.video.id);
        recorder.currentActivity = recorder.activityStore.insert(activity);
        recorder.sessionSaved = false;
        recorder.hasSamples = false;
        startSession();
        recorder.saveActivityData(0, 0);
        assertNull("a session with no data is dropped", recorder.sessionStore.getSessionById(recorder.currentSession.id));
        assertNull("and its activity with it", recorder.activityStore.findById(recorder.currentActivity.id));
    }

    @Test
    public void sessionKeepsTheOffsetInForceNow() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // at any date one of the two is on standard time
            for (String id : new String[] {"Europe/Berlin", "Australia/Sydney"}) {
                TimeZone zone = TimeZone.getTimeZone(id);
                TimeZone.setDefault(zone);
                startSession();
                // The offset in seconds is the raw offset plus one hour while daylight time is in
                // force. For example, Berlin in winter gives 3600000 / 1000 = 3600, and in summer
                // gives 7200.
                int expected = (zone.getRawOffset() + (zone.inDaylightTime(new Date()) ? 3600000 : 0)) / 1000;
                assertEquals(id, expected, recorder.sessionStore.getSessionById(recorder.currentSession.id).timezoneOffset);
            }
        } finally {
            // Restores the JVM-wide default zone so later tests see the original one.
            TimeZone.setDefault(saved);
        }
    }
}

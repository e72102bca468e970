/*
 * Exercises the DAOs on Robolectric's SQLite: profiles and their equipment links, activities with
 * sessions and one data row per second, the training log query, finding an activity to resume,
 * merging activities received from the server, export rows and the schema upgrade. Every test gets
 * a DatabaseManager opened in open() and closed in close(). The helpers insert a profile, a video
 * and a session with fixed values, which the tests then read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database jobs on Robolectric's SQLite, through the DAOs as the screens and the ride call them.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRecordsTest {

    /**
     * Opened before every test and closed after it. The upgrade test closes it midway and reopens
     * it at the end.
     */
    private DatabaseManager db;

    @Before
    public void open() {
        db = new DatabaseManager(RuntimeEnvironment.getApplication());
        assertTrue(db.open());
    }

    @After
    public void close() {
        db.helper.close();
    }

    /** As ProfileFindDeviceActivity.onClickNext stores a new profile. */
    private Profile insertProfile(String modelFilter) {
        ProfileDao profileDao = new ProfileDao(db.database);
        ContentValues values = new ContentValues();
        values.put("pro_date_used", 1000L);
        values.put("pro_equipment_manufacturer_id", 4);
        values.put("pro_equipment_manufacturer_id_fixed", 1);
        values.put("pro_equipment_model_filter", modelFilter);
        values.put("pro_equipment_sensor_type", EquipmentCategory.SPEED.id);
        values.put("pro_simulation_engine_enabled", 1);
        return profileDao.getProfile(profileDao.database.insert("profile", null, values));
    }

    /**
     * These video values equal the remote video in the merge test, which expects that test to
     * reuse this local row.
     */
    private VideoRecord insertVideo() {
        return new VideoTable(db.database).insert("abc123", "Col du Test", 20000, 600000, 3.5);
    }

    /**
     * A session with additional ids "2|14", a location at 45.5, 6.25, wheel 2096, ROAD_BIKE and
     * simulation on. The summary test asserts these values come back unchanged.
     */
    private ActivitySession insertSession(long activityId, int equipmentId) {
        return new ActivitySessionDataSource(db.database).insertSession(activityId, 0, equipmentId, "2|14", 5, 7,
                new LatLng(45.5, 6.25), 2096f, BikeType.ROAD_BIKE, true, 10, 3600);
    }

    @Test
    public void profileWithEquipmentIsCreatedListedMadeCurrentAndDeletedWithItsLinks() {
        ProfileDao profileDao = new ProfileDao(db.database);
        EquipmentDao equipmentDao = new EquipmentDao(db.database);
        Profile profile = insertProfile("kickr");
        // The trainer is linked as primary and the belt as additional. The belt was stored with 2,
        // the type that findAdditionalEquipment is later asked for.
        Equipment trainer = equipmentDao.insertEquipment("Kickr", "AA:BB", 0, "u1");
        equipmentDao.linkEquipmentToProfile(profile, trainer, true);
        Equipment belt = equipmentDao.insertEquipment("Belt", "CC:DD", 2, "u2");
        equipmentDao.linkEquipmentToProfile(profile, belt, false);

        List<Profile> profiles = profileDao.getAllProfiles();
        assertEquals(1, profiles.size());
        assertEquals("kickr", profiles.get(0).modelFilter);
        assertTrue(profiles.get(0).manufacturerIdFixed);
        assertTrue(profiles.get(0).isSimulationEngineEnabled());
        // No bike type was stored for the profile, and it reads back as TRI_BIKE.
        assertEquals(BikeType.TRI_BIKE, profiles.get(0).getBikeType());
        List<Equipment> equipment = equipmentDao.getEquipmentForProfile(profile.id);
        assertEquals(2, equipment.size());
        // The primary link is listed first.
        assertTrue(equipment.get(0).primary);
        assertFalse(equipment.get(1).primary);
        assertEquals(belt.id, equipmentDao.findAdditionalEquipment(profile.id, 2).id);

        // touchProfile moves dateUsed past the stored 1000, and it returns true when a row was
        // updated.
        assertTrue(profileDao.touchProfile(profile.id));
        assertTrue(profileDao.getProfile(profile.id).dateUsed > 1000L);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("currentProfileId", profile.id).commit();
        EquipmentManager current = EquipmentManager.getInstance();
        current.context = RuntimeEnvironment.getApplication();
        current.loadCurrentProfile();
        assertEquals("kickr", current.getProfile().modelFilter);
        // The current profile's active equipment is its primary link, the trainer.
        assertEquals(trainer.id, current.findActiveEquipment().id);

        // Deleting the profile does not remove its links by itself, so they are unlinked in a
        // separate call. Afterwards the manager's getProfile also reads as null.
        profileDao.deleteProfile(profile);
        equipmentDao.unlinkAllEquipment(profile);
        assertTrue(profileDao.getAllProfiles().isEmpty());
        assertTrue(equipmentDao.getEquipmentForProfile(profile.id).isEmpty());
        assertNull(profileDao.getProfile(profile.id));
        assertNull(current.getProfile());
    }

    @Test
    public void rideWritesActivitySessionAndOneRowASecondAndReadsTheSummaryBack() {
        VideoRecord video = insertVideo();
        ActivityDao activities = new ActivityDao(db.database);
        Activity2 activity = activities.insertActivity(video.id, "hash-1");
        ActivitySession session = insertSession(activity.id, 1);
        ActivitySessionDataDao samples = new ActivitySessionDataDao(db.database);
        // Rows at 1000, 2000 and 3000 ms with distances 8, 16 and 24. Heart rate is passed as -1.
        for (int second = 1; second <= 3; second++) {
            samples.insertSessionData(session.id, second * 1000, second * 8, 28.8f, 90, (short) 200, -1);
        }
        ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);
        assertTrue(sessions.setRealTrainingTime(session, 3000));
        assertTrue(sessions.setVideoResumeTime(session, 2500));

        Activity2 read = activities.findById(activity.id);
        assertEquals("Col du Test", read.video.title);
        ActivitySession last = read.getLastSession();
        assertEquals(3, last.records.size());
        // The summary is the last row: elapsed 3000, distance 24, speed 28.8 and power 200. The
        // heart rate stored as -1 reads back as 0.
        SessionData summary = last.getLastRecord();
        assertEquals(3000, summary.elapsedTime);
        assertEquals(24, summary.distance);
        assertEquals(28.8f, summary.speed, 0.01f);
        assertEquals(200, summary.power);
        assertEquals(0, summary.heartRate);
        assertEquals(3000, last.realTrainingTime);
        assertEquals(2500, last.videoResumeTime);
        assertEquals("2|14", last.additionalEquipmentIds);
        assertEquals(BikeType.ROAD_BIKE, last.bikeType);
        assertEquals(45.5, last.userLocation.latitude, 1e-4);
        assertEquals(1, last.simulationEngineEnabled);
    }

    @Test
    public void trainingLogListsTheUsersActivitiesOrThoseWithNoUserNewestFirst() {
        VideoRecord video = insertVideo();
        ActivityDao activities = new ActivityDao(db.database);
        // Inserted in the order alice, guest with no user, alice, bob, so newest first puts the
        // second alice activity before the first.
        Activity2 first = activities.insertActivity(video.id, "alice");
        ContentValues signedOut = new ContentValues();
        signedOut.put("act_video_id", video.id);
        Activity2 guest = activities.insert(signedOut);
        Activity2 second = activities.insertActivity(video.id, "alice");
        activities.insertActivity(video.id, "bob");

        List<Activity2> mine = activities.findByUserId("alice");
        assertEquals(2, mine.size());
        assertEquals(second.id, mine.get(0).id);
        assertEquals(first.id, mine.get(1).id);
        List<Activity2> guests = activities.query("act_user_id IS NULL");
        assertEquals(1, guests.size());
        assertEquals(guest.id, guests.get(0).id);
        // A null user id gives an empty list. It does not match the guest row, which only the
        // explicit IS NULL query finds.
        assertTrue(activities.findByUserId(null).isEmpty());
    }

    @Test
    public void pendingActivityOfVideoAndUserIsFoundWithItsResumePoint() {
        VideoRecord video = insertVideo();
        ActivityDao activities = new ActivityDao(db.database);
        ContentValues values = new ContentValues();
        values.put("act_video_id", video.id);
        Activity2 ridden = activities.insert(values);
        // id 1 is a Bluetooth LE speed and cadence sensor, a bike
        ActivitySession session = insertSession(ridden.id, 1);
        // One data row 60000 ms in with distance 500, and a resume point at 42000 ms.
        new ActivitySessionDataDao(db.database).insertSessionData(session.id, 60000, 500, 30f, -1, (short) -1, -1);
        new ActivitySessionDataSource(db.database).setVideoResumeTime(session, 42000);
        // A newer activity for the same video with no session at all.
        Activity2 zombie = activities.insert(values);

        String where = "act_video_id = " + video.id + " AND act_user_id IS NULL";
        // findPending returns the ridden activity for a bike and deletes the newer activity that
        // has no session. A treadmill gets nothing for this equipment.
        Activity2 pending = activities.findPending(PluginState.BIKE, where);
        assertEquals(ridden.id, pending.id);
        assertEquals(42000, pending.getLastSession().videoResumeTime);
        assertEquals(60000, pending.getLastSessionWithData().getLastRecord().elapsedTime);
        assertFalse(pending.isCompleted());
        assertTrue(pending.isUnfinished());
        assertNull("the newer activity with no session is removed", activities.findById(zombie.id));
        assertNull(activities.findPending(PluginState.TREADMILL, where));
        // This row's distance, 20000, equals the video's 20000 length, so the ride counts as
        // reaching the end and is no longer offered for resuming.
        new ActivitySessionDataDao(db.database).insertSessionData(session.id, 61000, 20000, 30f, -1, (short) -1, -1);
        assertNull("a ride that reached the video's end is not resumed", activities.findPending(PluginState.BIKE, where));
    }

    @Test
    public void activitiesFromAnotherDeviceAreMergedOnceByTheirSyncIds() throws Exception {
        // A remote session with a last data point of 600000 ms and 5000 distance, which becomes
        // the session's last record locally.
        org.json.JSONObject session = new org.json.JSONObject().put("id", "ses00000002").put("jalriliaPrimaryEquipment", "FECBIKE")
                .put("wheelCircumference", 2096.0).put("simulationEngineEnabled", true).put("equipmentWeight", 10)
                .put("timezoneOffset", 3600).put("startDate", 1700000000L).put("endDate", 1700000600L)
                .put("videoResumeTime", 42000).put("realActivityTime", 600000)
                .put("lastData", new org.json.JSONObject().put("time", 600000).put("distance", 5000).put("speed", 30));
        org.json.JSONObject remote = new org.json.JSONObject().put("id", "act00000001").put("comment", "windy")
                .put("video", new org.json.JSONObject().put("id", "abc123").put("title", "Col du Test").put("length", 20000)
                        .put("duration", 600000).put("positiveSlope", 3.5))
                .put("sessions", new org.json.JSONArray().put(session));
        // The second remote activity has no video and no sessions, and no local row matches it.
        org.json.JSONArray results = new org.json.JSONArray().put(remote).put(new org.json.JSONObject().put("id", "act00000009")
                .put("sessions", new org.json.JSONArray()));
        VideoRecord video = insertVideo();
        SessionSyncManager sync = SessionSyncManager.getInstance();
        sync.context = RuntimeEnvironment.getApplication();
        // Delivered twice. Matching by the activity and session syncIds must leave one activity
        // with one session, not two copies.
        sync.downloadListener.onRetrieved(results);
        sync.downloadListener.onRetrieved(results);

        List<Activity2> activities = new ActivityDao(db.database).query(null);
        assertEquals("the one with no video and no local match is skipped", 1, activities.size());
        Activity2 merged = activities.get(0);
        assertEquals("act00000001", merged.syncId);
        assertEquals("windy", merged.comment);
        assertEquals("the local video row is reused", video.id, merged.video.id);
        assertEquals(1, merged.getSessionCount());
        ActivitySession last = merged.getLastSession();
        assertEquals("ses00000002", last.syncId);
        // The equipment name FECBIKE is stored as jalriliaEquipmentId 11.
        assertEquals(11, last.jalriliaEquipmentId);
        assertEquals(1700000000L, last.startDate);
        assertEquals(1700000600L, last.endDate);
        assertEquals(42000, last.videoResumeTime);
        assertEquals(600000, last.realTrainingTime);
        assertEquals(5000, last.getLastRecord().distance);
        assertTrue(merged.isUnfinished());
    }

    @Test
    public void exportsFlaggedForUpdateAreLeftOutAndKeepTheirFlagOnUpsert() {
        ActivityExportDao exports = new ActivityExportDao(db.database);
        // An export for activity 7 is stored, then flagged as needing update.
        exports.upsert(7, PlatformType.GEONAUTE, "remote-1", "ldid");
        long exportId = exports.findByActivityId(7).get(0).id;
        assertTrue(exports.setNeedUpdate(exportId, true));
        // An upsert with the same platform user leaves the update flag set, and findByActivityId
        // leaves flagged rows out, so the list is empty.
        exports.upsert(7, PlatformType.GEONAUTE, "remote-2", "ldid");
        assertTrue(exports.findByActivityId(7).isEmpty());
        // An upsert with a different platform user gives a row that is listed.
        exports.upsert(7, PlatformType.GEONAUTE, "remote-3", "other");
        assertEquals("other", exports.findByActivityId(7).get(0).platformUserId);
        // without a platform user the second upsert finds the row the first stored
        exports.upsert(8, PlatformType.GEONAUTE, "remote-4", null);
        exports.upsert(8, PlatformType.GEONAUTE, "remote-5", null);
        assertEquals(1, exports.findByActivityId(8).size());
        // Returns false when no row has the given id.
        assertFalse(exports.setNeedUpdate(999, false));
    }

    @Test
    public void sessionTrainingTimeIsRebuiltFromItsDatesWhenMissing() {
        ActivitySessionDataSource sessions = new ActivitySessionDataSource(db.database);
        // Activity 3 is only a number; no activity row is created. A resume time of -5 is stored
        // as 0, and the null location and null ids stay null.
        ActivitySession session = sessions.insertSession(3, -5, 1, null, -1, -1, null, 2096f, null, false, 10, 0);
        assertEquals("a negative resume time is stored as 0", 0, session.videoResumeTime);
        assertNull(session.userLocation);
        assertNull(session.additionalEquipmentIds);
        ContentValues end = new ContentValues();
        // The end date is written straight to the row, 60000 ms after the start. With no data
        // rows, the training time still reads as 0.
        end.put("acs_end_date", session.startDate + 60000);
        db.database.update("activity_session", end, "_id = " + session.id, null);
        assertEquals(0, sessions.getSessionById(session.id).realTrainingTime);

        new ActivitySessionDataDao(db.database).insertSessionData(session.id, 1000, 5, 18f, -1, (short) -1, -1);
        // Once a row exists, the time is rebuilt as end minus start, 60000. The row is then
        // written with acs_crash 1 and that time.
        assertEquals(60000, sessions.getSessionById(session.id).realTrainingTime);
        Cursor cursor = db.database.rawQuery("SELECT acs_crash, acs_real_training_time FROM activity_session WHERE _id = " + session.id, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        assertEquals(60000, cursor.getLong(1));
        cursor.close();

        // a session still running has no end date yet: nothing to rebuild from
        ActivitySession running = sessions.insertSession(3, 0, 1, null, -1, -1, null, 2096f, null, false, 10, 0);
        new ActivitySessionDataDao(db.database).insertSessionData(running.id, 1000, 5, 18f, -1, (short) -1, -1);
        assertEquals(0, sessions.getSessionById(running.id).realTrainingTime);
    }

    @Test
    public void unlinkingASensorKeepsThePrimaryLinkAndPrimaryNeverMatchesAsAdditional() {
        EquipmentDao equipmentDao = new EquipmentDao(db.database);
        Profile profile = insertProfile("");
        Equipment trainer = equipmentDao.insertEquipment("Trainer", "", 2, "t");
        // The trainer is primary, so a search for additional equipment of its type 2 returns null.
        equipmentDao.linkEquipmentToProfile(profile, trainer, true);
        assertNull(equipmentDao.findAdditionalEquipment(profile.id, 2));
        // Unlinking the primary link affects 0 rows, and the link stays.
        assertEquals(0, equipmentDao.unlinkEquipment(profile, trainer.id));
        assertTrue(equipmentDao.updateJalriliaEquipmentId(trainer, 25));
        assertEquals(25, equipmentDao.getEquipmentForProfile(profile.id).get(0).jalriliaEquipmentId);
        // After the update to 25, the reloaded equipment counts as group one.
        assertTrue(equipmentDao.getEquipmentForProfile(profile.id).get(0).isGroupOne());
    }

    @Test
    public void upgradeFromAnOldSchemaAddsTheMissingColumnsAndTables() {
        // The main database is closed, and a separate old.db is built by hand with an older
        // schema.
        db.helper.close();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("old.db"), null);
        // This profile table has no bike weight or simulation columns. The session table has only
        // its id and activity id.
        old.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, pro_name VARCHAR(100) DEFAULT '', pro_date_used TIME NOT NULL, pro_bike_type INTEGER DEFAULT 0, pro_wheel_circumference DECIMAL(5,1) DEFAULT 2096.0, pro_equipment_manufacturer_id INTEGER DEFAULT -1, pro_equipment_manufacturer_id_fixed TINYINT(1) DEFAULT 0, pro_equipment_model_id INTEGER DEFAULT -1, pro_equipment_model_filter VARCHAR(40) DEFAULT '', pro_equipment_sensor_type INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE activity_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, acs_act_id INTEGER NOT NULL)");
        old.execSQL("INSERT INTO profile (pro_name, pro_date_used, pro_equipment_model_id) VALUES ('old', 5, 1)");
        // AppConfig is shared. The upgrade from 19 to 21 turns the stored model 1 into maxVersion,
        // 9.
        AppConfig.getInstance().maxVersion = 9;
        new DatabaseHelper(RuntimeEnvironment.getApplication()).onUpgrade(old, 19, 21);

        Profile profile = new ProfileDao(old).getAllProfiles().get(0);
        // The added bike weight column reads 10 for the existing row, and simulation is off.
        assertEquals(10, profile.bikeWeight);
        assertEquals("model 1 becomes maxVersion before version 20", 9, profile.modelId);
        assertFalse(profile.isSimulationEngineEnabled());
        Cursor tables = old.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('video', 'activity', 'activity_session_data', 'activity_export')", null);
        assertEquals(4, tables.getCount());
        tables.close();
        // On Android's SQLite this query fails if the column is missing, so running it checks that
        // the upgrade added the column.
        Cursor columns = old.rawQuery("SELECT acs_jalrilia_additional_ids FROM activity_session", null);
        columns.close();
        old.close();
        // Reopened so that close() after the test finds an open manager, as in every other test.
        db.open();
    }
}

/*
 * Persists activity sessions in the activity_session SQLite table through a database handle
 * supplied by the caller. ensureSchema prepares the table and is meant to run before the other
 * methods, whose queries name its columns. insertSession writes a row and reads it back. Every
 * lookup turns rows into ActivitySession objects through readSession, which also loads each
 * session's data records and may rewrite a row whose training time is missing. The set and clear
 * methods update single columns of one row selected by _id and report whether a row changed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ActivitySessionDataSource {

    private static final String TAG = ActivitySessionDataSource.class.getSimpleName();
    /**
     * Shared with callers such as SessionSyncManager, which run their own updates and queries on
     * this handle; this class never opens or closes it.
     */
    public SQLiteDatabase database = null;

    public ActivitySessionDataSource(SQLiteDatabase db) {
        super();

        this.database = db;
    }

    /**
     * Creates the table when it is missing, then adds acs_jalrilia_additional_ids to a table that
     * lacks it. Each step checks first, so this can run on every open without changing an
     * up-to-date schema.
     */
    public static void ensureSchema(SQLiteDatabase db) {


        Cursor cursor = db.rawQuery("select name from sqlite_master where name = 'activity_session'", null);

        // No matching row in sqlite_master means the table does not exist yet, so the full schema,
        // already including acs_jalrilia_additional_ids, is created; the column check below then
        // finds that column and adds nothing.
        if (!cursor.moveToFirst()) {
            String sql = "CREATE TABLE activity_session (";
            sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
            sql += "acs_act_id INTEGER NOT NULL, ";
            sql += "acs_timezone_offset INTEGER NOT NULL, ";
            sql += "acs_start_date TIME NOT NULL, ";
            sql += "acs_end_date TIME DEFAULT NULL, ";
            sql += "acs_video_resume_time INTEGER NOT NULL, ";
            sql += "acs_real_training_time INTEGER DEFAULT NULL, ";
            sql += "acs_jalrilia_equipment_id INTEGER NOT NULL, ";
            sql += "acs_jalrilia_additional_ids VARCHAR(40) DEFAULT NULL, ";
            sql += "acs_jalrilia_manufacturer_id INTEGER DEFAULT NULL, ";
            sql += "acs_jalrilia_model_id INTEGER DEFAULT NULL, ";
            sql += "acs_jalrilia_sync_id CHAR(20) DEFAULT NULL, ";
            sql += "acs_user_latitude DECIMAL(10,7) DEFAULT NULL, ";
            sql += "acs_user_longitude DECIMAL(10,7) DEFAULT NULL, ";
            sql += "acs_wheel_circumference DECIMAL(5,1) DEFAULT NULL, ";
            sql += "acs_bike_type INTEGER DEFAULT NULL, ";
            sql += "acs_simulation_engine_enabled TINYINT(1) DEFAULT 0, ";
            sql += "acs_equipment_weight INTEGER DEFAULT NULL, ";
            sql += "acs_crash TINYINT(1) DEFAULT 0, ";
            // The aca_ prefix here must match the spelling used in readSession and
            // clearPushInProgress, which look the column up by this exact name.
            sql += "aca_push_in_progress TINYINT(1) DEFAULT 0";
            sql += ");";
            db.execSQL(sql);

        }

        // Check if acs_jalrilia_additional_ids exists in the current database. Add the column on the fly if not
        boolean foundJalriliaAdditionalIdsInTable = false;

        cursor = db.rawQuery("PRAGMA table_info(activity_session)", null);

        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex("name");


            do {
                new StringBuilder("Name: ").append(cursor.getString(nameColumn)).append(" => type: ")
                        .append(cursor.getString(2));
                // Stops scanning at the first match; when the loop ends without one the flag stays
                // false and the ALTER below runs.
                if (cursor.getString(nameColumn).equals("acs_jalrilia_additional_ids")) {
                    foundJalriliaAdditionalIdsInTable = true;
                    break;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Add acs_jalrilia_additional_ids if needed
        if (!foundJalriliaAdditionalIdsInTable) {
            String addSql = "ALTER TABLE activity_session ADD COLUMN acs_jalrilia_additional_ids VARCHAR(40) DEFAULT NULL";
            db.execSQL(addSql);
        }

    }

    /**
     * Projection used by every query here and by SessionSyncManager's own session lookup;
     * readSession finds columns by name, so the order does not matter, but every column it reads
     * must be listed.
     */
    static final String[] allColumns = { "_id", "acs_act_id", "acs_timezone_offset", "acs_start_date", "acs_end_date", "acs_video_resume_time",
            "acs_real_training_time", "acs_jalrilia_equipment_id", "acs_jalrilia_additional_ids", "acs_jalrilia_manufacturer_id",
            "acs_jalrilia_model_id", "acs_jalrilia_sync_id", "acs_user_latitude", "acs_user_longitude", "acs_wheel_circumference", "acs_bike_type",
            "acs_simulation_engine_enabled", "acs_equipment_weight", "acs_crash", "aca_push_in_progress" };

    /**
     * Inserts a new session for activity actId, stamping acs_start_date with the current time, and
     * returns it as read back from the table. Null additional ids, location or bike type leave
     * those columns at their NULL default; wheel circumference, manufacturer and model ids are
     * always written as given.
     */
    public final ActivitySession insertSession(long actId, long videoResumeTime, int jalriliaEquipmentId, String jalriliaAdditionalIds, int jalriliaManufacturerId,
                                               int jalriliaModelId, LatLng userLocation, float wheelCircumference, BikeType bikeType, boolean simulationEngineEnabled,
                                               int equipmentWeight, int timeZoneOffset) {

        long now = Utils.currentTimestamp();
        long videoResumeTimeCalculated = videoResumeTime;

        // A negative resume time is clamped, so -30 is stored as 0, while positive values pass
        // through unchanged.
        if (videoResumeTimeCalculated < 0) {
            videoResumeTimeCalculated = 0;
        }

        ContentValues values = new ContentValues();
        values.put("acs_start_date", now);
        values.put("acs_act_id", actId);
        values.put("acs_video_resume_time", videoResumeTimeCalculated);
        values.put("acs_jalrilia_equipment_id", jalriliaEquipmentId);
        if (jalriliaAdditionalIds != null)
            values.put("acs_jalrilia_additional_ids", jalriliaAdditionalIds);
        values.put("acs_jalrilia_manufacturer_id", jalriliaManufacturerId);
        values.put("acs_jalrilia_model_id", jalriliaModelId);

        if (userLocation != null) {
            values.put("acs_user_latitude", userLocation.latitude);
            values.put("acs_user_longitude", userLocation.longitude);
        }

        values.put("acs_wheel_circumference", wheelCircumference);

        if (bikeType != null)
            values.put("acs_bike_type", bikeType.id);

        // The flag is stored as 1 or 0 in the TINYINT column; readSession reads it back as a long.
        if (simulationEngineEnabled) {
            values.put("acs_simulation_engine_enabled", 1);
        } else {
            values.put("acs_simulation_engine_enabled", 0);
        }

        values.put("acs_equipment_weight", equipmentWeight);
        values.put("acs_timezone_offset", timeZoneOffset);

        long insertId = database.insert("activity_session", null, values);
        // Reading the new row back fills in the generated _id and the column defaults; because
        // acs_real_training_time and acs_end_date are still NULL here, readSession's rebuild step
        // does not fire.
        Cursor cursor = database.query("activity_session", allColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        ActivitySession newSession = readSession(cursor);
        cursor.close();

        return newSession;

    }

    /**
     * Returns every session of the activity in the order the query yields them, or an empty list
     * when none match; each one also carries its records from readSession.
     */
    public final List<ActivitySession> getSessionsByActivityId(long id) {

        List<ActivitySession> sessions = new ArrayList<>();

        Cursor cursor = database.query("activity_session", allColumns, "acs_act_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ActivitySession session = readSession(cursor);
            sessions.add(session);
            cursor.moveToNext();
        }

        cursor.close();

        return sessions;

    }

    /**
     * With no ORDER BY, first means whichever matching row the query returns first; returns null
     * when the activity has no session.
     */
    public final ActivitySession findFirstByActivityId(long id) {


        Cursor cursor = database.query("activity_session", allColumns, "acs_act_id = " + id, null, null, null, null);
        if (cursor.moveToFirst()) {
            ActivitySession session = readSession(cursor);
            cursor.close();
            return session;
        }
        else {
            return null;
        }



    }

    /**
     * Returns null for an unknown id; otherwise the row goes through readSession, including its
     * record loading and possible update.
     */
    public final ActivitySession getSessionById(long id) {


        Cursor cursor = database.query("activity_session", allColumns, "_id = " + id, null, null, null, null);
        if (cursor.moveToFirst()) {
            ActivitySession session = readSession(cursor);
            cursor.close();
            return session;
        }
        else {
            return null;
        }



    }

    /**
     * Maps the row the cursor currently points at, so the caller must have positioned it. NULL
     * numeric columns come back as 0, which is how an unset end date or training time shows up in
     * the fields.
     */
    final ActivitySession readSession(Cursor cursor) {

        ActivitySession session = new ActivitySession();
        session.id = cursor.getLong(cursor.getColumnIndex("_id"));
        session.actId = cursor.getLong(cursor.getColumnIndex("acs_act_id"));
        session.timezoneOffset = cursor.getInt(cursor.getColumnIndex("acs_timezone_offset"));
        session.startDate = cursor.getLong(cursor.getColumnIndex("acs_start_date"));
        session.endDate = cursor.getLong(cursor.getColumnIndex("acs_end_date"));
        session.videoResumeTime = cursor.getLong(cursor.getColumnIndex("acs_video_resume_time"));
        session.realTrainingTime = cursor.getLong(cursor.getColumnIndex("acs_real_training_time"));
        session.jalriliaEquipmentId = cursor.getLong(cursor.getColumnIndex("acs_jalrilia_equipment_id"));
        session.additionalEquipmentIds = cursor.getString(cursor.getColumnIndex("acs_jalrilia_additional_ids"));
        session.manufacturerId = cursor.getLong(cursor.getColumnIndex("acs_jalrilia_manufacturer_id"));
        session.modelId = cursor.getLong(cursor.getColumnIndex("acs_jalrilia_model_id"));
        session.syncId = cursor.getString(cursor.getColumnIndex("acs_jalrilia_sync_id"));

        int pushInProgress = cursor.getInt(cursor.getColumnIndex("aca_push_in_progress"));
        // Any nonzero stored value counts as in progress; only 0 clears the flag.
        session.pushInProgress = true;

        if (pushInProgress == 0)
            session.pushInProgress = false;

        // A location is built only when both coordinates are present; otherwise userLocation keeps
        // the null set by the constructor. Both values are read as float.
        if (!cursor.isNull(cursor.getColumnIndex("acs_user_latitude")) && !cursor.isNull(cursor.getColumnIndex("acs_user_longitude"))) {
            float lat = cursor.getFloat(cursor.getColumnIndex("acs_user_latitude"));
            float longi = cursor.getFloat(cursor.getColumnIndex("acs_user_longitude"));
            session.userLocation = new LatLng(lat, longi);

        }


        session.wheelCircumference = cursor.getFloat(cursor.getColumnIndex("acs_wheel_circumference"));

        // Picks the first BikeType whose id equals the stored value; when none matches, bikeType
        // stays null.
        BikeType[] bt = BikeType.values();
        for (BikeType t : bt) {
            if (t.id == cursor.getInt(cursor.getColumnIndex("acs_bike_type"))) {
                session.bikeType = t;
                break;
            }
        }

        session.simulationEngineEnabled = cursor.getLong(cursor.getColumnIndex("acs_simulation_engine_enabled"));
        session.equipmentWeight = cursor.getLong(cursor.getColumnIndex("acs_equipment_weight"));
        // Each session read triggers one more query for its data records, so listing many sessions
        // costs one records query per row.
        session.records = new ActivitySessionDataDao(database).findBySessionId(cursor.getLong(cursor.getColumnIndex("_id")));

        // A training time of 0 is taken as never recorded. When records and an end date exist it is
        // rebuilt from the dates, for example start 1000 and end 61000 give 60000. The row is saved and
        // acs_crash is set to 1 to mark the rebuilt value.
        if (session.realTrainingTime == 0 && session.endDate != 0 && session.getLastRecord() != null) {
            session.realTrainingTime = session.endDate - session.startDate;
            // Persists the rebuilt time through the same single-column update used elsewhere, so
            // later reads see a nonzero value and skip this branch.
            setRealTrainingTime(session, session.realTrainingTime);
            ContentValues values = new ContentValues();
            values.put("acs_crash", 1L);
            database.update("activity_session", values, "_id = " + session.id, null);
        }

        return session;

    }


    /**
     * Sets aca_push_in_progress to 0 for one session; returns false when no row has that id.
     */
    public final boolean clearPushInProgress(long sessionId) {
        new StringBuilder("ActivitySessionDataSource.setPushInProgress ").append(sessionId).append(" false");
        ContentValues values = new ContentValues();

        values.put("aca_push_in_progress", 0);

        return database.update("activity_session", values, "_id = " + sessionId, null) > 0;

    }

    /**
     * Writes only the stored column; the passed session object's realTrainingTime field is left
     * unchanged.
     */
    public final boolean setRealTrainingTime(ActivitySession session, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put("acs_real_training_time", timeMillis);
        return database.update("activity_session", values, "_id = " + session.id, null) > 0;
    }

    /**
     * Stores the value as given, without the clamp to 0 that insertSession applies.
     */
    public final boolean setVideoResumeTime(ActivitySession session, long seconds) {
        ContentValues values = new ContentValues();
        values.put("acs_video_resume_time", seconds);
        return database.update("activity_session", values, "_id = " + session.id, null) > 0;
    }


}

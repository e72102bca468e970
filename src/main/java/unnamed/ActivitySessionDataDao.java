/*
 * Stores the samples recorded during a session in the activity_session_data table, one row per
 * sample. Each row holds elapsed time, distance and speed, plus optional cadence, power and heart
 * rate. insertSessionData writes a sample and reads it back as SessionData. findBySessionId
 * returns all samples of one session, and readSessionData maps each row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the activity_session_data table.
 */
public class ActivitySessionDataDao {

    private static final String TAG = ActivitySessionDataDao.class.getSimpleName();
    private static final String[] columns = {
        "_id",
        "asd_session_id",
        "asd_elapsed_time",
        "asd_distance",
        "asd_speed",
        "asd_cadence",
        "asd_power",
        "asd_heart_rate",
    };

    public SQLiteDatabase database = null;

    public ActivitySessionDataDao (SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Checks sqlite_master first, so an existing table is kept. Cadence, power and heart rate may
     * be NULL; the other values are required.
     */
    public static void createTable (SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(
                "select name from sqlite_master where name = 'activity_session_data'",
                null);

        // create the table if it hasn't already been created
        if (!cursor.moveToFirst()) {
            String q = "CREATE TABLE activity_session_data ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "asd_session_id INTEGER NOT NULL, "
                    + "asd_elapsed_time INTEGER NOT NULL, "
                    + "asd_distance INTEGER NOT NULL, "
                    + "asd_speed DECIMAL(4,1) NOT NULL, "
                    + "asd_cadence INTEGER DEFAULT NULL, "
                    + "asd_power INTEGER DEFAULT NULL, "
                    + "asd_heart_rate INTEGER DEFAULT NULL);";

            db.execSQL(q);
        }
    }


    /**
     * The first argument is written to asd_session_id and timestamp to asd_elapsed_time. A value
     * of -1 for cadence, power or heart rate leaves that column out of the insert, so it is stored
     * as NULL rather than -1.
     */
    public final SessionData insertSessionData (
        long activityId,
        int timestamp,
        int distance,
        float speed,
        int cadence,
        short power,
        int heartRate
    ) {
        ContentValues values = new ContentValues();
        values.put("asd_elapsed_time", timestamp);
        values.put("asd_session_id", activityId);
        values.put("asd_distance", distance);
        values.put("asd_speed", speed);

        if (cadence != -1) {
            values.put("asd_cadence", cadence);
        }

        if (power != -1) {
            values.put("asd_power", power);
        }

        if (heartRate != -1) {
            values.put("asd_heart_rate", heartRate);
        }

        // Reading the row back returns it with the _id that SQLite assigned.
        long insertId = this.database.insert("activity_session_data", null, values);
        Cursor cursor = this.database.query("activity_session_data", columns, "_id = " + insertId, null, null, null, null);

        cursor.moveToFirst();
        SessionData newObj = readSessionData(cursor);
        cursor.close();
        return newObj;
    }


    /**
     * No ORDER BY is given, so rows come in whatever order SQLite returns them; no match gives an
     * empty list.
     */
    public final List<SessionData> findBySessionId (long activityId) {
        List<SessionData> list = new ArrayList<SessionData>();
        Cursor cursor = this.database.query("activity_session_data", columns, "asd_session_id = " + activityId, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SessionData chartData = readSessionData(cursor);
            list.add(chartData);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return list;
    }


    /**
     * Columns are looked up by name. Elapsed time is read as int, speed as float and the other
     * numbers as long.
     */
    private static SessionData readSessionData (Cursor cursor) {
        SessionData chartData = new SessionData();
        chartData.id = cursor.getLong(cursor.getColumnIndex("_id"));
        chartData.sessionId = cursor.getLong(cursor.getColumnIndex("asd_session_id"));
        chartData.distance = cursor.getLong(cursor.getColumnIndex("asd_distance"));
        chartData.speed = cursor.getFloat(cursor.getColumnIndex("asd_speed"));
        chartData.elapsedTime = cursor.getInt(cursor.getColumnIndex("asd_elapsed_time"));
        chartData.cadence = cursor.getLong(cursor.getColumnIndex("asd_cadence"));
        chartData.power = cursor.getLong(cursor.getColumnIndex("asd_power"));
        chartData.heartRate  = cursor.getLong(cursor.getColumnIndex("asd_heart_rate"));

        return chartData;
    }
}

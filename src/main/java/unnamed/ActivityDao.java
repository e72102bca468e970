/*
 * Reads and writes the activity table and builds Activity2 objects from its rows. Every read goes
 * through readActivity, which runs further queries to attach the video row, the sessions and the
 * exports, so each row costs several queries. Inserts read the new row back, so callers get the
 * column defaults. findPending returns the newest activity left open for a given device type, and
 * deletes rows that never recorded data along the way.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the activity table.
 */
public class ActivityDao {

    private static final String TAG = ActivityDao.class.getSimpleName();

    /**
     * Column list shared by every query here. readActivity looks columns up by name, so their
     * order does not matter, but each name it reads must be listed.
     */
    static final String[] columns = {
        "_id",
        "act_video_id",
        "act_user_id",
        "act_jalrilia_sync_id",
        "act_comment",
        "act_push_in_progress",
    };

    public SQLiteDatabase database = null;


    public ActivityDao(SQLiteDatabase database) {
        this.database = database;
    }


    /**
     * Checks sqlite_master first, so calling this on an existing database leaves the table and its
     * rows alone.
     */
    public static void createTable (SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(
                "select name from sqlite_master where name = 'activity'",
                null);

        // create the table if it hasn't already been created
        if (!cursor.moveToFirst()) {
            String q = "CREATE TABLE activity ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "act_video_id INTEGER NOT NULL, "
                    + "act_user_id CHAR(20) DEFAULT NULL, "
                    + "act_jalrilia_sync_id CHAR(20) DEFAULT NULL, "
                    + "act_comment TEXT DEFAULT '', "
                    + "act_push_in_progress TINYINT(1) DEFAULT 0);";

            db.execSQL(q);
        }
    }


    /**
     * Only the video and the user are set; sync id, comment and push flag take their column
     * defaults (NULL, empty text and 0).
     */
    public final Activity2 insertActivity (long videoId, String oauthUid) {
        ContentValues values = new ContentValues();
        values.put("act_video_id", videoId);
        values.put("act_user_id", oauthUid);

        return insert(values);
    }


    public final Activity2 insert (ContentValues values) {
        // Re-reads the new row by its rowid, so the returned object carries the defaults and the
        // attached video, sessions and exports.
        long insertId = this.database.insert("activity", null, values);
        Cursor cursor = this.database.query("activity", columns, "_id = " + insertId, null, null, null, null);

        cursor.moveToFirst();
        Activity2 newObj = readActivity(cursor);
        cursor.close();

        return newObj;
    }


    public final void delete (Activity2 activity) {
        this.database.delete("activity", "_id = " + activity.id, null);
    }


    /**
     * String.valueOf turns a null uid into the text null, so a null argument does not match rows
     * whose user id is SQL NULL.
     */
    public final List<Activity2> findByUserId (String uid) {
        return query("act_user_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(uid)));
    }


    /**
     * whereCondition is raw SQL for the WHERE clause, and results come newest first by _id. When
     * nothing matches, the cursor is already after the last row, so the loop is skipped and an
     * empty list is returned.
     */
    public final List<Activity2> query (String whereCondition) {
        List<Activity2> list = new ArrayList<Activity2>();
        Cursor cursor = this.database.query("activity", columns, whereCondition, null, null, null, "_id DESC");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Activity2 activity = readActivity(cursor);
            list.add(activity);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return list;
    }


    public final Activity2 findById (long activityId) {
        Activity2 existing = null;
        Cursor cursor = this.database.query("activity", columns, "_id = " + activityId, null, null, null, null);

        if (cursor.moveToFirst()) {
            existing = readActivity(cursor);
            cursor.close();
        }

        return existing;
    }


    final Activity2 readActivity (Cursor cursor) {
        VideoRecord video = null;
        Activity2 activity = new Activity2();
        activity.id = cursor.getLong(cursor.getColumnIndex("_id"));
        activity.videoId = cursor.getLong(cursor.getColumnIndex("act_video_id"));
        activity.userId = cursor.getString(cursor.getColumnIndex("act_user_id"));
        activity.syncId = cursor.getString(cursor.getColumnIndex("act_jalrilia_sync_id"));
        activity.comment = cursor.getString(cursor.getColumnIndex("act_comment"));

        int column = cursor.getInt(cursor.getColumnIndex("act_push_in_progress"));
        activity.pushInProgress = true;

        if (column == 0) {
            activity.pushInProgress = false;
        }

        VideoTable videoTable = new VideoTable(this.database);
        // The video is read straight from the video table; if no row matches, video stays null.
        long videoId = cursor.getLong(cursor.getColumnIndex("act_video_id"));
        Cursor videoCursor = videoTable.db.query("video", VideoTable.COLUMNS, "_id = " + videoId, null, null, null, null);

        if (videoCursor.moveToFirst()) {
            video = VideoTable.fromCursor(videoCursor);
            videoCursor.close();
        }

        activity.video = video;
        activity.sessions = new ActivitySessionDataSource(this.database).getSessionsByActivityId(cursor.getLong(cursor.getColumnIndex("_id")));
        activity.exports = new ActivityExportDao(this.database).findByActivityId(cursor.getLong(cursor.getColumnIndex("_id")));

        return activity;
    }


    public final boolean clearPushInProgress (long id) {
        ContentValues values = new ContentValues();
        values.put("act_push_in_progress", 0);
        int affected = this.database.update("activity", values, "_id = " + id, null);

        return affected > 0;
    }


    /**
     * Each pass reads only the newest row matching whereCondition (limit 1). A row with no
     * sessions, or whose last session has no record, is deleted and the query runs again, so the
     * next-newest row comes up. When no rows remain, null is returned.
     */
    public final Activity2 findPending (int pluginType, String whereCondition) {
        Activity2 existing = null;
        Cursor cursor;
        Activity2 candidate;

        while (true) {
            cursor = this.database.query(
                "activity",
                columns,
                whereCondition,
                null,
                null,
                null,
                "_id DESC",
                "1"
            );

            if (!cursor.moveToFirst()) {
                return existing;
            }

            candidate = readActivity(cursor);

            if (
                candidate.hasSessions() &&
                candidate.getLastSession().getLastRecord() != null
            ) {
                break;
            }

            // remove zombies
            delete(candidate);
        }

        cursor.close();

        // Stays PluginState.NONE when no DeviceType2 id matches the last session's equipment id;
        // if several match, the last one's iconRes wins.
        int avtivityDevice = PluginState.NONE;

        // map the equipment id of the last session to its plugin type
        for (DeviceType2 type : DeviceType2.values()) {

            if (type.id == Long.valueOf(candidate.getLastSession().jalriliaEquipmentId).longValue()) {
                avtivityDevice = type.iconRes;
            }
        }

        // ignore finished activities
        if (avtivityDevice == pluginType && candidate.getLastSession().getLastRecord().distance < candidate.video.length) {
            // Example: with a video length of 5000, a last record at distance 4999 makes this
            // activity the result, while one at 5000 does not.
            existing = candidate;
        }

        return existing;
    }
}

/*
 * Maintains the activity_export table, which records where each activity was sent on an external
 * platform. upsert looks up the activity, platform and platform user together and updates the
 * match instead of inserting. readExport turns a row into an ActivityExport. findByActivityId,
 * which ActivityDao.readActivity uses, hides rows flagged by setNeedUpdate, so setting the flag
 * drops an export from loaded activities until it is cleared.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ActivityExportDao {

    private static final String TAG = ActivityExportDao.class.getSimpleName();

    private static final String[] columns = {
        "_id",
        "aex_act_id",
        "aex_platform_id",
        "aex_platform_activity_id",
        "aex_platform_user_id",
        "aex_need_update",
    };

    private SQLiteDatabase database = null;


    public ActivityExportDao (SQLiteDatabase database) {
        this.database = database;
    }


    /**
     * Checks sqlite_master first, so an existing table and its rows are kept.
     */
    public static void createTable (SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(
                "select name from sqlite_master where name = 'activity_export'",
                null);

        // create the table if it hasn't already been created
        if (!cursor.moveToFirst()) {
            String q = "CREATE TABLE activity_export ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "aex_act_id INTEGER NOT NULL, "
                    + "aex_platform_id INTEGER DEFAULT NULL, "
                    + "aex_platform_activity_id TEXT DEFAULT NULL, "
                    + "aex_platform_user_id TEXT DEFAULT '', "
                    + "aex_need_update TINYINT(1) DEFAULT 0);";

            db.execSQL(q);
        }
    }


    /**
     * When a row matches, only its platform activity id is replaced, and need_update and the other
     * columns keep their values. When none matches, a new row is inserted with need_update 0.
     */
    public final void upsert (
        long activityId,
        PlatformType platform,
        String platformActivityId,
        String platformUserId
    ) {
        String query = "aex_act_id = " + activityId;
        query += " AND aex_platform_id = " + platform.id;
        // A null platformUserId matches SQL NULL, as stored by the insert below.
        if (platformUserId == null) {
            query += " AND aex_platform_user_id IS NULL";
        } else {
            // sqlEscapeString quotes the value so it can sit directly in the WHERE clause.
            query += " AND aex_platform_user_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(platformUserId));
        }

        Cursor cursor = this.database.query("activity_export", columns, query, null, null, null, null);
        ActivityExport exp = null;

        // If several rows match, only the first one returned is updated.
        if (cursor.moveToFirst()) {
            exp = readExport(cursor);
        }

        cursor.close();

        if (exp == null) {
            ContentValues values = new ContentValues();
            values.put("aex_act_id", activityId);
            values.put("aex_platform_id", platform.id);
            values.put("aex_platform_activity_id", platformActivityId);
            values.put("aex_platform_user_id", platformUserId);
            values.put("aex_need_update", 0);

            long insertId = this.database.insert("activity_export", null, values);
            cursor = this.database.query("activity_export", columns, "_id = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            exp = readExport(cursor);
            cursor.close();
        } else {
            long id = exp.id;
            exp = null;

            ContentValues values = new ContentValues();
            values.put("aex_platform_activity_id", platformActivityId);

            this.database.update("activity_export", values, "_id = " + id, null);
        }
    }


    /**
     * Rows with need_update set are skipped; the rest come newest first by _id, and an empty list
     * is returned when none match.
     */
    public final List<ActivityExport> findByActivityId (long actId) {
        List<ActivityExport> list = new ArrayList<ActivityExport>();
        Cursor cursor = this.database.query("activity_export", columns, "aex_act_id = " + actId, null, null, null, "_id DESC");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ActivityExport export = readExport(cursor);

            if (!export.needUpdate) {
                list.add(export);
            }

            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return list;
    }


    private static ActivityExport readExport (Cursor cursor) {
        ActivityExport export = new ActivityExport();
        export.id = cursor.getLong(cursor.getColumnIndex("_id"));
        export.activityId = cursor.getLong(cursor.getColumnIndex("aex_act_id"));

        int column;

        // A platform id that matches no PlatformType leaves platform null.
        column = cursor.getInt(cursor.getColumnIndex("aex_platform_id"));

        for (PlatformType platform : PlatformType.values()) {
            if (platform.id == column) {
                export.platform = platform;
                break;
            }
        }

        export.platformActivityId = cursor.getString(cursor.getColumnIndex("aex_platform_activity_id"));
        export.platformUserId = cursor.getString(cursor.getColumnIndex("aex_platform_user_id"));
        // Any nonzero value counts as true.
        column = cursor.getInt(cursor.getColumnIndex("aex_need_update"));
        export.needUpdate = true;

        if (column == 0) {
            export.needUpdate = false;
        }

        return export;
    }


    /**
     * Returns true when a row with this id was updated. Setting the flag to true hides the row
     * from findByActivityId.
     */
    public final boolean setNeedUpdate (long id, boolean needUpdate) {
        ContentValues values = new ContentValues();
        values.put("aex_need_update", needUpdate ? 1 : 0);
        int affected = this.database.update("activity_export", values, "_id = " + id, null);

        return affected > 0;
    }
}

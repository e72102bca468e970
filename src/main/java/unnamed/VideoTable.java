/*
 * Wraps an SQLite database that holds a video table. createTable adds the table only when
 * sqlite_master has no entry named video. insert adds a row and reads it back, and findByVidId
 * looks a row up by vid_id. Both turn the current cursor row into a VideoRecord through
 * fromCursor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VideoTable {

	private static final String TAG = VideoTable.class.getSimpleName();
	/**
	 * Column order matches the table definition; fromCursor finds columns by name, so the order
	 * does not affect the record.
	 */
	static final String[] COLUMNS = new String[] {"_id", "vid_id", "vid_title", "vid_length", "vid_duration", "vid_positive_slope"};
	SQLiteDatabase db = null;

	public VideoTable(SQLiteDatabase db) {
		this.db = db;
	}

	public static void createTable(SQLiteDatabase db) {
		String sql = "";
		Cursor cursor = db.rawQuery("select name from sqlite_master where name = 'video'", null);
		// moveToFirst is true only when the name query returned a row.
		boolean exists = cursor.moveToFirst();
		if (!exists) {
			sql += "CREATE TABLE video (";
			sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
			sql += "vid_id CHAR(6) NOT NULL, ";
			sql += "vid_title VARCHAR(100) NOT NULL, ";
			sql += "vid_length INTEGER NOT NULL, ";
			sql += "vid_duration INTEGER NOT NULL, ";
			sql += "vid_positive_slope DECIMAL(5,1) NOT NULL);";
			db.execSQL(sql);
		}
	}

	public final VideoRecord insert(String vidId, String vidTitle, int vidLength, int vidDuration, double vidSlope) {
		VideoRecord item = null;
		// prepare values
		ContentValues values = new ContentValues();
		values.put("vid_id", vidId);
		values.put("vid_title", vidTitle);
		values.put("vid_length", vidLength);
		values.put("vid_duration", vidDuration);
		values.put("vid_positive_slope", vidSlope);
		// Inserting Row
		long returnedId = this.db.insert("video", null, values);
		// retrieve VideoRecord object
		Cursor cursor = db.query("video", COLUMNS, "_id = " + returnedId , null, null, null, null);
		cursor.moveToFirst();
		item = VideoTable.fromCursor( cursor );
		cursor.close();
		return item;
	}

	public final VideoRecord findByVidId(String vidId) {
		VideoRecord item = null;
		// vidId is bound as a parameter rather than built into the SQL. Null is returned when no
		// row matches; if several rows share a vid_id, the first row returned is used.
		Cursor cursor = db.query("video", COLUMNS, "vid_id = ?", new String[] {String.valueOf(vidId)}, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = VideoTable.fromCursor( cursor );
		}
		cursor.close();
		return item;
	}

	/**
	 * Reads the row the cursor currently points at, so callers must position it first. Length and
	 * duration are read as long, the slope as float.
	 */
	static VideoRecord fromCursor( Cursor cursor ) {
		VideoRecord record = new VideoRecord();
		record.id = cursor.getLong(cursor.getColumnIndex("_id"));
		record.vidId = cursor.getString(cursor.getColumnIndex("vid_id"));
		record.title = cursor.getString(cursor.getColumnIndex("vid_title"));
		record.length = cursor.getLong(cursor.getColumnIndex("vid_length"));
		record.duration = cursor.getLong(cursor.getColumnIndex("vid_duration"));
		record.positiveSlope = cursor.getFloat(cursor.getColumnIndex("vid_positive_slope"));
		return record;
	}
	
}

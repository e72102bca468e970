/*
 * Creates and upgrades the app's SQLite schema at version 21, using the database name stored by
 * DatabaseManager. A fresh install runs onCreate, which builds eight tables directly: profile,
 * equipment, profile-equipment link, video, activity, session, session sample and export. An
 * existing database at a lower version runs onUpgrade instead. That method calls each table
 * class's own create or schema method, then ProfileDao.upgrade, which adds any missing profile
 * columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * DatabaseManager.packageName must already be set, which its constructor does; with a null
	 * name SQLiteOpenHelper opens an in-memory database.
	 */
	DatabaseHelper(Context context) {
		// Raising 21 makes SQLiteOpenHelper call onUpgrade on existing databases the next time
		// they are opened.
		super(context, DatabaseManager.packageName, null, 21);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		db.execSQL(ProfileDao.createProfileTableSql);
		final String createEquipmentTableSql = "CREATE TABLE " + EquipmentDao.TABLE_EQUIPMENT + " (" + EquipmentDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EquipmentDao.COLUMN_NAME + " VARCHAR(100) DEFAULT '', " + EquipmentDao.COLUMN_CONNECTION_STRING + " TEXT DEFAULT '', " + EquipmentDao.COLUMN_REMOTE_EQUIPMENT_ID
				+ " INTEGER NOT NULL, " + EquipmentDao.COLUMN_UNIQUE_ID + " VARCHAR(40) DEFAULT '');";
		db.execSQL(createEquipmentTableSql);

		// Equipment rows sit in their own table and this table links them to profiles with a
		// primary flag, so the schema lets one equipment row be linked to several profiles.
		final String createProfileEquipmentTableSql = "CREATE TABLE " + EquipmentDao.TABLE_PROFILE_EQUIPMENT + " (" + EquipmentDao.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EquipmentDao.COLUMN_PROFILE_ID + " INTEGER NOT NULL, " + EquipmentDao.COLUMN_EQUIPMENT_ID + " INTEGER NOT NULL, " + EquipmentDao.COLUMN_PRIMARY + " TINYINT(1) DEFAULT 0);";
		db.execSQL(createProfileEquipmentTableSql);

		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid_id CHAR(6) NOT NULL, vid_title VARCHAR(100) NOT NULL, vid_length INTEGER NOT NULL, vid_duration INTEGER NOT NULL, vid_positive_slope DECIMAL(5,1) NOT NULL);");
		// act_push_in_progress is the flag that ActivityUploadThread sets before a push.
		db.execSQL("CREATE TABLE activity (_id INTEGER PRIMARY KEY AUTOINCREMENT, act_video_id INTEGER NOT NULL, act_user_id CHAR(20) DEFAULT NULL, act_jalrilia_sync_id CHAR(20) DEFAULT NULL, act_comment TEXT DEFAULT '', act_push_in_progress TINYINT(1) DEFAULT 0);");
		// The push flag here is spelled aca_push_in_progress, the exact name
		// SessionDataUploadThread updates, so both must change together.
		db.execSQL("CREATE TABLE activity_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, acs_act_id INTEGER NOT NULL, acs_timezone_offset INTEGER NOT NULL, acs_start_date TIME NOT NULL, acs_end_date TIME DEFAULT NULL, acs_video_resume_time INTEGER NOT NULL, acs_real_training_time INTEGER DEFAULT NULL, acs_jalrilia_equipment_id INTEGER NOT NULL, acs_jalrilia_additional_ids VARCHAR(40) DEFAULT NULL, acs_jalrilia_manufacturer_id INTEGER DEFAULT NULL, acs_jalrilia_model_id INTEGER DEFAULT NULL, acs_jalrilia_sync_id CHAR(20) DEFAULT NULL, acs_user_latitude DECIMAL(10,7) DEFAULT NULL, acs_user_longitude DECIMAL(10,7) DEFAULT NULL, acs_wheel_circumference DECIMAL(5,1) DEFAULT NULL, acs_bike_type INTEGER DEFAULT NULL, acs_simulation_engine_enabled TINYINT(1) DEFAULT 0, acs_equipment_weight INTEGER DEFAULT NULL, acs_crash TINYINT(1) DEFAULT 0, aca_push_in_progress TINYINT(1) DEFAULT 0);");
		db.execSQL("CREATE TABLE activity_session_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, asd_session_id INTEGER NOT NULL, asd_elapsed_time INTEGER NOT NULL, asd_distance INTEGER NOT NULL, asd_speed DECIMAL(4,1) NOT NULL, asd_cadence INTEGER DEFAULT NULL, asd_power INTEGER DEFAULT NULL, asd_heart_rate INTEGER DEFAULT NULL);");
		db.execSQL("CREATE TABLE activity_export (_id INTEGER PRIMARY KEY AUTOINCREMENT, aex_act_id INTEGER NOT NULL, aex_platform_id INTEGER DEFAULT NULL, aex_platform_activity_id TEXT DEFAULT NULL, aex_platform_user_id TEXT DEFAULT '', aex_need_update TINYINT(1) DEFAULT 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new StringBuilder().append("onUpgrade: Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion);
		VideoTable.createTable(db);
		ActivityDao.createTable(db);
		ActivitySessionDataSource.ensureSchema(db);
		ActivitySessionDataDao.createTable(db);
		ActivityExportDao.createTable(db);
		// The profile upgrade runs last and checks the live column list, so it copes with
		// databases missing several columns at once.
		ProfileDao.upgrade(db, oldVersion);
	}
}

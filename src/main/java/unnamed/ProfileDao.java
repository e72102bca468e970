package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProfileDao {
	private static final String logTag = ProfileDao.class.getSimpleName();
	/**
	 * Loaded once when the class initializes; upgrade reads its maxVersion.
	 */
	private static AppConfig appConfig = AppConfig.getInstance();

	/**
	 * The defaults here match the ones upgrade adds, so new and upgraded databases give profiles
	 * the same starting values.
	 */
	public static final String createProfileTableSql = "" + "CREATE TABLE profile (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "

	+ "pro_name VARCHAR(100) DEFAULT '', "

	+ "pro_date_used TIME NOT NULL, "

	+ "pro_bike_type INTEGER DEFAULT " + BikeType.TRI_BIKE.id + ", "

	// wheel circumference
	+ "pro_wheel_circumference DECIMAL(5,1) DEFAULT 2096.0, "

	// bike weight
	+ "pro_bike_weight INTEGER DEFAULT 10, "

	// manufacturer id
	+ "pro_equipment_manufacturer_id INTEGER DEFAULT -1, "

	// fixed manufacturer id
	+ "pro_equipment_manufacturer_id_fixed TINYINT(1) DEFAULT 0, "

	// model id
	+ "pro_equipment_model_id INTEGER DEFAULT -1, "

	// model filter
	+ "pro_equipment_model_filter VARCHAR(40) DEFAULT '', "

	// sensor type
	+ "pro_equipment_sensor_type INTEGER DEFAULT " + EquipmentCategory.SPEED.id + ", "

		// simulation engine enabled
		+ "pro_simulation_engine_enabled TINYINT(1) DEFAULT 0" + ");";

	public SQLiteDatabase database;

	public ProfileDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Decides which columns to add from the live schema rather than from oldVersion, so it can run
	 * on a table that already has them without issuing a duplicate ALTER.
	 */
	public static void upgrade(SQLiteDatabase db, int oldVersion) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(profile)", null);
		boolean containsBikeWeight = false;
		boolean containsManufacturer = false;
		boolean containsSimulationEngine = false;

		// get some more information about the current schema
		if (cursor.moveToFirst()) {
			final int columnNameIdx = cursor.getColumnIndex("name");

			do {
				new StringBuilder().append("Name: ").append(cursor.getString(columnNameIdx)).append(" => type: ").append(cursor.getString(2));

				if (cursor.getString(columnNameIdx).equals("pro_bike_weight")) {
					containsBikeWeight = true;
				}

				if (cursor.getString(columnNameIdx).equals("pro_equipment_manufacturer_id")) {
					containsManufacturer = true;
				}

				if (cursor.getString(columnNameIdx).equals("pro_simulation_engine_enabled")) {
					containsSimulationEngine = true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		if (!containsBikeWeight) {
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_bike_weight INTEGER DEFAULT 10");
		}

		// The presence of pro_equipment_manufacturer_id stands for all five equipment columns,
		// which are added as one group.
		if (!containsManufacturer) {
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_equipment_manufacturer_id INTEGER DEFAULT -1");
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_equipment_manufacturer_id_fixed TINYINT(1) DEFAULT 0");
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_equipment_model_id INTEGER DEFAULT -1");
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_equipment_model_filter VARCHAR(40) DEFAULT ''");
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_equipment_sensor_type INTEGER DEFAULT " + EquipmentCategory.SPEED.id);
		}

		if (!containsSimulationEngine) {
			db.execSQL("ALTER TABLE profile ADD COLUMN pro_simulation_engine_enabled TINYINT(1) DEFAULT 0");
		}

		// Only databases below version 20 get this rewrite: profiles whose model id is 1 receive
		// appConfig.maxVersion. A version 19 database changes every such row, while version 20 and
		// later keep 1.
		if (oldVersion < 20) {
			ContentValues values = new ContentValues();
			values.put("pro_equipment_model_id", appConfig.maxVersion);
			db.update("profile", values, "pro_equipment_model_id = 1", null);
		}
	}

	/**
	 * Removes only the profile row; its links in profile_equipment are left in place.
	 */
	public void deleteProfile(Profile profile) {
		database.delete("profile", "_id = " + profile.id, null);
	}

	public List<Profile> getAllProfiles() {
		List<Profile> profiles = new ArrayList<Profile>();

		Cursor cursor = database.query("profile", new String[] {"_id", "pro_name", "pro_date_used", "pro_bike_type", "pro_wheel_circumference", "pro_bike_weight", "pro_equipment_manufacturer_id", "pro_equipment_manufacturer_id_fixed", "pro_equipment_model_id", "pro_equipment_model_filter", "pro_equipment_sensor_type", "pro_simulation_engine_enabled"}, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Profile newProfile = cursorToProfile(cursor);
			profiles.add(newProfile);
			cursor.moveToNext();
		}

		cursor.close();
		return profiles;
	}

	/**
	 * Returns null when no row has that id.
	 */
	public Profile getProfile(long id) {
		Profile profile = null;

		Cursor cursor = database.query("profile", new String[] {"_id", "pro_name", "pro_date_used", "pro_bike_type", "pro_wheel_circumference", "pro_bike_weight", "pro_equipment_manufacturer_id", "pro_equipment_manufacturer_id_fixed", "pro_equipment_model_id", "pro_equipment_model_filter", "pro_equipment_sensor_type", "pro_simulation_engine_enabled"

		}, "_id = " + id, null, null, null, null);

		if (cursor.moveToFirst()) {
			profile = cursorToProfile(cursor);
		} else {
			return null;
		}

		cursor.close();

		return profile;
	}

	/**
	 * Positions 0 to 10 follow the column list used by both queries; only the simulation flag is
	 * looked up by name.
	 */
	public static Profile cursorToProfile(Cursor cursor) {
		Profile profile = new Profile();
		profile.id = cursor.getLong(0);
		profile.name = cursor.getString(1);
		profile.dateUsed = cursor.getLong(2);
		profile.bikeTypeCode = cursor.getInt(3);
		profile.wheelCircumference = cursor.getFloat(4);
		profile.bikeWeight = cursor.getInt(5);

		// A stored 1 means fixed; any other value means not fixed.
		profile.manufacturerIdFixed = cursor.getInt(7) == 1;
		profile.manufacturerId = cursor.getInt(6);

		profile.modelId = cursor.getInt(8);
		profile.modelFilter = cursor.getString(9);

		// sensorType stays null when the stored code matches no EquipmentCategory.
		for(EquipmentCategory category : EquipmentCategory.values()) {
			if (category.id == cursor.getInt(10)) {
				profile.sensorType = category;
				break;
			}
		}

		profile.simulationEngineEnabled = (cursor.getInt(cursor.getColumnIndex("pro_simulation_engine_enabled")) == 1);

		return profile;
	}

	/**
	 * Stores the current time in milliseconds as the last use, and returns true when a row with
	 * that id was updated.
	 */
	public boolean touchProfile(long id) {
		ContentValues values = new ContentValues();
		values.put("pro_date_used", System.currentTimeMillis());

		long result = database.update("profile", values, "_id = " + id, null);
		return result > 0;
	}
}

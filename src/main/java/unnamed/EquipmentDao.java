/*
 * Reads and writes equipment rows and their links to profiles. Equipment lives in its own table,
 * and profile_equipment joins a profile id to an equipment id with a primary flag.
 * getEquipmentForProfile joins the two tables to return a profile's equipment, with primary taken
 * from the link. Numeric ids are concatenated straight into the where clauses.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class EquipmentDao {
	public static final String TABLE_EQUIPMENT = "equipment";
	public static final String TABLE_PROFILE_EQUIPMENT = "profile_equipment";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "equ_name";
	public static final String COLUMN_CONNECTION_STRING = "equ_connection_string";
	public static final String COLUMN_REMOTE_EQUIPMENT_ID = "equ_jalrilia_equipment_id";
	public static final String COLUMN_UNIQUE_ID = "equ_unique_id";

	public static final String COLUMN_PROFILE_ID = "pre_pro_id";
	public static final String COLUMN_EQUIPMENT_ID = "pre_equ_id";
	public static final String COLUMN_PRIMARY = "pre_primary";

	/**
	 * Supplied by the caller, which keeps it open; the DAO never opens or closes it.
	 */
	public SQLiteDatabase database;

	public EquipmentDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Inserts the row, then reads it back by the new id so the returned object carries the
	 * generated _id along with the stored values.
	 */
	public Equipment insertEquipment(String name, String connectionString, int remoteEquipmentId, String uniqueId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_CONNECTION_STRING, connectionString);
		values.put(COLUMN_REMOTE_EQUIPMENT_ID, remoteEquipmentId);
		values.put(COLUMN_UNIQUE_ID, uniqueId);

		long insertId = database.insert(TABLE_EQUIPMENT, null, values);
		Cursor cursor = database.query(TABLE_EQUIPMENT, new String[] {COLUMN_ID, COLUMN_NAME, COLUMN_CONNECTION_STRING, COLUMN_REMOTE_EQUIPMENT_ID, COLUMN_UNIQUE_ID}, COLUMN_ID + " = " + insertId, null, null, null, null);

		cursor.moveToFirst();
		Equipment newEquipment = cursorToEquipment(cursor);
		cursor.close();

		return newEquipment;
	}

	/**
	 * Returns the row id of the new link, or -1 if the insert fails; nothing here prevents the
	 * same pair from being linked twice.
	 */
	public long linkEquipmentToProfile(Profile profile, Equipment equipment, boolean isPrimary) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PROFILE_ID, profile.id);
		values.put(COLUMN_EQUIPMENT_ID, equipment.id);
		values.put(COLUMN_PRIMARY, isPrimary ? 1 : 0);

		long insertId = database.insert(TABLE_PROFILE_EQUIPMENT, null, values);
		return insertId;
	}

	/**
	 * Scans the profile's linked equipment and returns the first non-primary entry whose remote id
	 * equals id, or null if there is none.
	 */
	public Equipment findAdditionalEquipment(long profileId, int id) {
		List<Equipment> equipment = getEquipmentForProfile(profileId);
		for(Equipment equ : equipment) {
			new StringBuilder().append("found additional ").append(equ.name).append(" ").append(equ.jalriliaEquipmentId);
			if (!equ.primary && equ.jalriliaEquipmentId == id) {
				return equ;
			}
		}
		return null;
	}

	/**
	 * Returns true when at least one equipment row was updated.
	 */
	public boolean updateJalriliaEquipmentId(Equipment equipment, int id) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_REMOTE_EQUIPMENT_ID, id);

		long result = database.update(TABLE_EQUIPMENT, values, COLUMN_ID + " = " + equipment.id, null);
		return result > 0;
	}

	/**
	 * Removes only a non-primary link; a primary link stays, and the returned count is then 0.
	 */
	public int unlinkEquipment(Profile profile, long equipmentId) {
		return database.delete(TABLE_PROFILE_EQUIPMENT, COLUMN_PROFILE_ID + " = " + profile.id + " AND " + COLUMN_EQUIPMENT_ID + " = " + equipmentId + " AND " + COLUMN_PRIMARY + " = 0", null);
	}

	/**
	 * Deletes every link for the profile, including the primary one; the equipment rows themselves
	 * remain.
	 */
	public int unlinkAllEquipment(Profile profile) {
		return database.delete(TABLE_PROFILE_EQUIPMENT, COLUMN_PROFILE_ID + " = " + profile.id, null);
	}

	public List<Equipment> getEquipmentForProfile(long profileId) {
		List<Equipment> equipment = new ArrayList<Equipment>();
		// The implicit inner join leaves out equipment not linked to this profile, and a.*
		// supplies the columns that cursorToEquipment looks up by name.
		Cursor cursor = database.rawQuery("SELECT a.*, b." + COLUMN_PRIMARY + " FROM " + TABLE_EQUIPMENT + " a, " + TABLE_PROFILE_EQUIPMENT + " b " + "WHERE b." + COLUMN_PROFILE_ID + " = " + profileId + " " + "AND b." + COLUMN_EQUIPMENT_ID + " = a." + COLUMN_ID, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Equipment equipmentEntry = cursorToEquipment(cursor);

			// primary starts as false in Equipment, so only a link value of 1 sets it.
			if (cursor.getInt(cursor.getColumnIndex(COLUMN_PRIMARY)) == 1) {
				equipmentEntry.primary = true;
			}

			equipment.add(equipmentEntry);
			cursor.moveToNext();
		}

		cursor.close();
		return equipment;
	}

	/**
	 * Reads columns by name, so it works on both the plain query and the join cursor; it never
	 * reads the link's primary column.
	 */
	public static Equipment cursorToEquipment(Cursor cursor) {
		Equipment equipment = new Equipment();
		equipment.id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
		equipment.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		equipment.connectionString = cursor.getString(cursor.getColumnIndex(COLUMN_CONNECTION_STRING));
		equipment.jalriliaEquipmentId = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOTE_EQUIPMENT_ID));
		equipment.uniqueId = cursor.getString(cursor.getColumnIndex(COLUMN_UNIQUE_ID));

		if (!equipment.primary) {
			equipment.primary = false;
		}

		return equipment;
	}
}

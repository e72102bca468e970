/*
 * Opens a writable database through a new DatabaseHelper and exposes both to callers, who close
 * the helper themselves when they are done.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DatabaseManager {
	static String packageName;
	final static String logTag = DatabaseManager.class.getSimpleName();

	public DatabaseHelper helper;
	public SQLiteDatabase database;

	private final Context context;

	public DatabaseManager(Context context) {
		this.context = context;
		// The field is static, so the most recently built manager sets the file name that every
		// DatabaseHelper uses.
		packageName = context.getPackageName();
	}

	/**
	 * Returns false when the database can't be opened for writing, and database then stays null;
	 * each call builds a new helper.
	 */
	public boolean open() {
		boolean success = true;
		helper = new DatabaseHelper(context);
		try {
			database = helper.getWritableDatabase();
		} catch (SQLiteException ex) {
			new StringBuilder().append("Couldn't open ").append(packageName).append(" for writing:");
			success = false;
		}

		return success;
	}
}

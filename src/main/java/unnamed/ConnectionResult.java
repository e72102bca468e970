/*
 * Outcome codes of a connection confirm, mapped from wire values through a SparseArray that is
 * filled once when the enum loads.
 */
package unnamed;

import android.util.SparseArray;

public enum ConnectionResult {
	UNKNOWN(0),
	SUCCESS(1),
	USER_REJECT(2),
	APP_CONNECTED(3);

	private static final SparseArray<ConnectionResult> lookup = new SparseArray<ConnectionResult>();
	static {
		for (ConnectionResult result : ConnectionResult.values()) {
			lookup.put(result.value, result);
		}
	}

	/**
	 * A value with no entry, such as 7, falls back to UNKNOWN, which is also the match for 0.
	 */
	public static ConnectionResult fromValue(int value) {
		final ConnectionResult returnValue = lookup.get(value);
		return (returnValue == null) ? UNKNOWN : returnValue;
	}

	private final byte value;

	private ConnectionResult(int value) {
		this.value = (byte) value;
	}
}

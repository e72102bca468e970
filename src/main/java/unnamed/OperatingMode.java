/*
 * Modes keyed by small integer codes. fromCode looks a mode up in a SparseArray filled once by the
 * static block and returns null for any code not listed, for example 7.
 */
package unnamed;

import android.util.SparseArray;

public enum OperatingMode {
	FORCED        (2),
	MODIFIED      (3),
	NATURAL       (1),
	SHUTDOWN      (4),
	UNKNOWN       (0);

	private final byte code;
	private static final SparseArray<OperatingMode> byValue = new SparseArray<>();
	static {
		for (final OperatingMode mode : OperatingMode.values()) {
			byValue.put(mode.code, mode);
		} 
	}

	private OperatingMode(final int code) {
		this.code = (byte) code;
	}

	public static OperatingMode fromCode(final int code) {
		return byValue.get(code);
	}
}

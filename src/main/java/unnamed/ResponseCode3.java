/*
 * Result codes carried in response packets, looked up by value through a SparseArray filled at
 * class load.
 */
package unnamed;

import android.util.SparseArray;

public enum ResponseCode3 {
	NOT_SUPPORTED(3),
	RESERVED(0),
	SUCCESS(1),
	UNKNOWN_OPCODE(2),
	UNSPECIFIED_ERROR(4);

	private static final SparseArray<ResponseCode3> lookup = new SparseArray<ResponseCode3>();

	static {
		for (ResponseCode3 value : ResponseCode3.values()) {
			lookup.put(value.value, value);
		}
	}

	/**
	 * An unrecognized value such as 9 becomes UNSPECIFIED_ERROR, so isSuccess is false for it.
	 */
	public static ResponseCode3 fromValue(int value) {
		final ResponseCode3 returnValue = lookup.get(value);
		return (returnValue == null) ? UNSPECIFIED_ERROR : returnValue;
	}

	final byte value;

	private ResponseCode3(int value) {
		this.value = (byte) value;
	}

	public final boolean isSuccess() {
		return (this == SUCCESS);
	}
}

/*
 * Operation codes of the connection protocol, each stored as one byte and found from an int
 * through a SparseArray built once at class load.
 */
package unnamed;

import android.util.SparseArray;

public enum OpCode2 {
	CONNECTION_APP_NAME(5),
	CONNECTION_APP_UUID(3),
	CONNECTION_CONFIRM(6),
	CONNECTION_DEVICE_NAME(4),
	CONNECTION_INIT(2),
	NULL(0),
	RESPONSE(1),
	SHUTDOWN(7),
	SW_RESET(8),
	PING(9)
	;

	private static final SparseArray<OpCode2> lookup = new SparseArray<OpCode2>();

	static {
		for (OpCode2 opCode : OpCode2.values()) {
			lookup.put(opCode.value, opCode);
		}
	}

	/**
	 * Unknown values map to NULL; a signed byte such as (byte) 0x80 widens to -128 and also lands
	 * there.
	 */
	public static OpCode2 fromValue(int value) {
		final OpCode2 returnValue = lookup.get(value);
		return (returnValue == null) ? NULL : returnValue;
	}

	final byte value;

	private OpCode2(int value) {
		this.value = (byte) value;
	}
}

/*
 * Result codes carried in byte 1 of responses, resolved through a table built at class load.
 */
package unnamed;

import android.util.SparseArray;

enum DtcpResultCode
{
	RESERVED(0), 
	SUCCESS(1), 
	UNSPECIFIED_ERROR(2), 
	INIT_DATA_TRANSFER_FAILED(3), 
	WRONG_STATE(4), 
	OPCODE_NOT_SUPPORTED(5), 
	NOT_READY(6), 
	ENABLE_DEBUG_FAILED(7);
	
	private final byte code;
	
	private static final SparseArray<DtcpResultCode> lookup;

	private DtcpResultCode(int code) {
		this.code = (byte)code;
	}

	/**
	 * Unlike DcpOpCode2.fromCode, an unmatched byte here, say 9, maps to UNSPECIFIED_ERROR, so
	 * callers never get null.
	 */
	public static DtcpResultCode fromCode(byte code) {
		DtcpResultCode retVal = lookup.get(code);
		if (retVal == null) {
			retVal = UNSPECIFIED_ERROR;
		}
		return (retVal);
	}

	static {
		lookup = new SparseArray<DtcpResultCode>();
		for (DtcpResultCode t : DtcpResultCode.values()) {
			lookup.put(t.code, t);
		}
	}
}

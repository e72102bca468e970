/*
 * Result codes of DFU responses, each mapped to its byte value.
 */
package unnamed;

public enum DfuResultCode
{
	CRC_ERROR(5), 
	INVALID_STATE(2), 
	NOT_SUPPORTED(3), 
	NULL(0), 
	OPERATION_FAILED(6), 
	SIZE_EXCEEDS_LIMIT(4), 
	SUCCESS(1), 
	UNSPECIFIED_ERROR(255); 

	private final byte code;

	private static final DfuResultCode[] ALL_VALUES;

	private DfuResultCode(int nCode) {
		this.code = (byte) nCode;
	}

	/**
	 * Scans the cached array linearly, so values() is not copied on each call; any byte with no
	 * match, such as 7, yields UNSPECIFIED_ERROR, never null.
	 */
	public static DfuResultCode fromCode(byte nCode) {
		DfuResultCode prc;
		for (DfuResultCode t : ALL_VALUES) {
			if (t.code == nCode) {
				prc = t;
				return prc;
			}
		}
		prc = UNSPECIFIED_ERROR;
		return prc;
	}

	static {
		ALL_VALUES = DfuResultCode.values();
	}
}

/*
 * Turns a response byte into a constant through a SparseArray that the static block fills once
 * from each constant's code.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Codes run 0x01-0x05; only Success is treated as success by ResponsePacket.isSuccess.
 */
public enum ResponseCode2 {

	Success( 0x01 ),
	OpCodeNotSupported( 0x02 ),
	InvalidParameter( 0x03 ),
	OperationFailed( 0x04 ),
	BusyPerformingOperation( 0x05 );

	private final byte code;

	ResponseCode2( int code ) {

		// Narrowed to a byte so it matches the byte that fromCode receives.
		this.code = ( byte ) code;
	}

	private static final SparseArray<ResponseCode2> codeMap = new SparseArray<ResponseCode2>();

	static {

		for( ResponseCode2 responseCode: ResponseCode2.values() ) {
			// The byte key widens to int; all codes are positive, so the keys run from 1 to 5.
			codeMap.put( responseCode.code, responseCode );
		}
	}

	public static ResponseCode2 fromCode( byte code ) {

		// Returns null for any byte not listed, which decodeResponse logs and turns into a null
		// packet.
		return codeMap.get( code );
	}
}

/*
 * Maps each device command to its one-byte op code and back. The constructor narrows each value to
 * a signed byte. A static map built once from values() resolves a received byte to its constant.
 */
package unnamed;

import android.util.SparseArray;

public enum OpCode {

	GetDeviceTime( 0x01 ),
	SetDeviceTime( 0x02 ),
	GetActivityType( 0x0b ),
	SetActivityType( 0x0c ),
	GetActivityCalibration( 0x15 ),
	SetActivityCalibration( 0x16 ),
	ResetActivityCalibration( 0x17 ),
	GetCurrentSummary( 0x1f ),
	StopActivity( 0x20 ),
	EraseActivities( 0x21 ),
	GetSummaries( 0x29 ),
	GetActivity( 0x2a ),
	GetAppConfig( 0x33 ),
	SetAppConfig( 0x34 ),
	ResetAppConfig( 0x35 ),
	Vibrate( 0x3D ),
	GetDump( 0x47 ),
	AbortOperation( 0xfc ),;

	/**
	 * Held as a signed byte, so 0xfc is stored as -4; lookups must pass the same signed value.
	 */
	final byte code;

	OpCode( int code ) {

		this.code = ( byte ) code;
	}

	/**
	 * Filled in the static block after all constants exist. Keys are the signed byte codes.
	 */
	private static final SparseArray<OpCode> codeMap = new SparseArray<OpCode>();

	static {

		for( OpCode opCode: OpCode.values() ) {
			codeMap.put( opCode.code, opCode );
		}
	}

	/**
	 * @return the OpCode or null if nothing found
	 */
	public static OpCode fromCode( byte code ) {

		return codeMap.get( code );
	}
}

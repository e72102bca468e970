/*
 * Enumerates one-byte opcodes and resolves a received byte back to its constant through a table
 * built once at class load.
 */
package unnamed;

import android.util.SparseArray;

public enum DcpOpCode2
{
	NULL(0), 
	RESPONSE(1), 
	PACKET_RESPONSE(2), 

	
	INIT_DATA_TRANSFER(3), 
	DATA_PACKET(5), 
	END_TRANSFER(7), 

	
	CONFIG_HASH(10), 
	
	CONFIG_DELETE(12), 

	
	ELEMENTS_UPDATE(11), 

	UNKNOWN(255);
	
	public final byte code;
	
	private static final SparseArray<DcpOpCode2> lookup;

	private DcpOpCode2(int code)
	{
		this.code = (byte)code;
	}

	/**
	 * Returns null for any byte with no constant; UNKNOWN(255) is stored as byte -1, so only an
	 * incoming 0xFF reaches it.
	 */
	public static DcpOpCode2 fromCode(byte code) { return lookup.get(code); }

	static {
		lookup = new SparseArray<DcpOpCode2>();
		for (DcpOpCode2 t : DcpOpCode2.values()) {
			lookup.put(t.code, t);
		}
	}
}

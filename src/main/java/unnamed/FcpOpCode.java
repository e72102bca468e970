/*
 * One-byte opcodes for this command protocol, resolved from a received byte through a table built
 * once when the enum loads.
 */
package unnamed;

import android.util.SparseArray;

public enum FcpOpCode
{
	NULL(0), 
	RESPONSE(1), 
	PACKET_RESPONSE(2), 

	
	INIT_DATA_TRANSFER(3), 
	DATA_BLOCK_START(4), 
	DATA_PACKET(5), 
	DATA_BLOCK_END(6), 
	END_TRANSFER(7), 

	
	REBOOT(8), 
	ABORT_PROCEDURE(9), 

	
	ENABLE_DEBUG(10), 
	GET_BOOTLOAD_VERSION(11), 
	DISABLE_DEBUG(12), 
	ENABLE_JTAG(16), 
	DISABLE_JTAG(17), 
	READ_DEVICE_INFO(32), 
	SELF_TEST_COMMAND(48), 
	SELF_TEST_INFO(49), 

	GOTO_NORDIC_DFU_MODE(128);

	public final byte code;

	private static final SparseArray<FcpOpCode> lookup;

	private FcpOpCode(int code)
	{
		this.code = (byte)code;
	}

	/**
	 * Returns null for unmapped bytes, which FcpPacket.parse checks. GOTO_NORDIC_DFU_MODE(128) is
	 * stored as byte -128, so it matches only an incoming 0x80.
	 */
	public static FcpOpCode fromCode(byte code)
	{
		return lookup.get(code);
	}

	static {
		lookup = new SparseArray<FcpOpCode>();
		for (FcpOpCode t : FcpOpCode.values()) {
			lookup.put(t.code, t);
		}
	}
}

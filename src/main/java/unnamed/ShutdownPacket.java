/*
 * Shutdown packet built by parse; getOpCode exposes its byte value, 7.
 */
package unnamed;

public final class ShutdownPacket extends WccpPacket {
	public static byte getOpCode() {
		return OpCode2.SHUTDOWN.value;
	}

	ShutdownPacket() {
		super(PacketType.WCCP_ShutdownPacket);
	}

	@Override
	public final String toString() {
		return "WCCPR_ShutdownPacket []";
	}
}

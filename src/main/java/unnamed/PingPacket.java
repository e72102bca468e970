/*
 * Ping packet whose reply is a shared three-byte array of the RESPONSE, PING and SUCCESS codes,
 * that is 1, 9, 1.
 */
package unnamed;

public final class PingPacket extends WccpPacket {
	private static final byte[] bytes;
	static {
		bytes = new byte[3];
		bytes[0] = OpCode2.RESPONSE.value;
		bytes[1] = OpCode2.PING.value;
		bytes[2] = ResponseCode3.SUCCESS.value;
	}

	/**
	 * Returns the same array every time, so callers must not modify it.
	 */
	public static byte[] getBytes() {
		return bytes;
	}

	public PingPacket() {
		super(PacketType.WCCP_PingPacket);
	}

	@Override
	public final String toString() {
		return "WCCP_PingPacket []";
	}
}

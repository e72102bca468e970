/*
 * Holds the parsed reply to the confirm step. buildPacket makes the two-byte confirm request: the
 * opcode, then the connection id cut to its low 8 bits.
 */
package unnamed;

public final class ConnectionConfirmResponse extends ResponsePacket2 {
	public ConnectionConfirmResponse(ResponseCode3 responseCode, int connectionId) {
		super(PacketType.WCCPR_ConnectionConfirmPacket, responseCode, connectionId);
	}

	@Override
	public final String toString() {
		return "WCCPR_ConnectionConfirmPacket [getRspCode()=" + responseCode + ", getConnectionId()=" + connectionId + "]";
	}

	public static byte[] buildPacket(int connectionId) {
		final byte[] bytes = new byte[2];
		bytes[0] = OpCode2.CONNECTION_CONFIRM.value;
		bytes[1] = (byte) connectionId;
		return bytes;
	}
}

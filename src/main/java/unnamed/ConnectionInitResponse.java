/*
 * Holds the parsed reply to the connection-init step. buildPacket makes the two-byte init request:
 * the opcode, then the chosen mode's code byte.
 */
package unnamed;

public final class ConnectionInitResponse extends ResponsePacket2 {
	public ConnectionInitResponse(ResponseCode3 responseCode, int connectionId) {
		super(PacketType.WCCPR_ConnectionInitPacket, responseCode, connectionId);
	}

	@Override
	public final String toString() {
		return "WCCPR_ConnectionInitPacket [getRspCode()=" + responseCode + ", getConnectionId()=" + connectionId + "]";
	}

	public static byte[] buildPacket(ConnectionMode receiveDataRole) {
		final byte[] bytes = new byte[2];
		bytes[0] = OpCode2.CONNECTION_INIT.value;
		bytes[1] = receiveDataRole.code;
		return bytes;
	}
}

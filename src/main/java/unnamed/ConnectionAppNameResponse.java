/*
 * Holds the parsed reply to the app-name step with its response code and connection id.
 * buildPacket makes the outgoing request: the opcode byte, the connection id byte, then the name's
 * bytes in the platform default charset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ConnectionAppNameResponse extends ResponsePacket2 {
	public ConnectionAppNameResponse(ResponseCode3 responseCode, int connectionId) {
		super(PacketType.WCCPR_ConnectionAppNamePacket, responseCode, connectionId);
	}

	@Override
	public final String toString() {
		return "WCCPR_ConnectionAppNamePacket [getRspCode()=" + responseCode + ", getConnectionId()=" + connectionId + "]";
	}

	public static byte[] buildPacket(int connectionId, String appName) {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(OpCode2.CONNECTION_APP_NAME.value);
		buffer.write((byte) connectionId);
		// Names of 18 characters or fewer are sent whole; a 19-character name is cut to its first
		// 17.
		if (appName.length() > 18) {
			appName = appName.substring(0, 17);
		}
		try {
			buffer.write(appName.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssertionError(e.getMessage());
		}
		return buffer.toByteArray();
	}
}

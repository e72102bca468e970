/*
 * Holds the parsed reply to the app-UUID step. buildPacket makes the request it answers, an
 * 18-byte array of opcode, connection id and UUID.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class ConnectionAppUuidResponse extends ResponsePacket2 {
	public ConnectionAppUuidResponse(ResponseCode3 responseCode, int connectionId) {
		super(PacketType.WCCPR_ConnectionAppUuidPacket, responseCode, connectionId);
	}

	@Override
	public final String toString() {
		return "WCCPR_ConnectionAppUuidPacket [getRspCode()=" + responseCode + ", getConnectionId()=" + connectionId + "]";
	}

	public static byte[] buildPacket(int connectionId, UUID appUuid) {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(OpCode2.CONNECTION_APP_UUID.value);
		// The cast keeps only the low 8 bits, so connection id 257 is sent as 1.
		buffer.write((byte) connectionId);
		try {
			// ByteBuffer defaults to big-endian, so the 16 bytes hold the most significant long
			// first, highest byte leading.
			final ByteBuffer serialized = ByteBuffer.wrap(new byte[16]);
			serialized.putLong(appUuid.getMostSignificantBits());
			serialized.putLong(appUuid.getLeastSignificantBits());
			buffer.write(serialized.array());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssertionError(e.getMessage());
		}
		return buffer.toByteArray();
	}
}

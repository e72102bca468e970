/*
 * Holds the parsed reply to the device-name step. buildPacket makes that request: the opcode, the
 * connection id byte, then the name encoded in the platform default charset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ConnectionDeviceNameResponse extends ResponsePacket2 {
	public ConnectionDeviceNameResponse(ResponseCode3 responseCode, int connectionId) {
		super(PacketType.WCCPR_ConnectionDeviceNamePacket, responseCode, connectionId);
	}

	@Override
	public final String toString() {
		return "WCCPR_ConnectionDeviceNamePacket [getRspCode()=" + responseCode + ", getConnectionId()=" + connectionId + "]";
	}

	public static byte[] buildPacket(int connectionId, String deviceName) {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(OpCode2.CONNECTION_DEVICE_NAME.value);
		buffer.write((byte) connectionId);
		// An 18-character name is sent whole, while a 19-character one is shortened to 17
		// characters.
		if (deviceName.length() > 18) {
			deviceName = deviceName.substring(0, 17);
		}
		try {
			buffer.write(deviceName.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AssertionError(e.getMessage());
		}
		return buffer.toByteArray();
	}
}

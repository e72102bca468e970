/*
 * Base class for protocol packets. Its parse method turns a characteristic's opcode and value
 * bytes into the matching packet object. A RESPONSE opcode is split further by the sub-opcode in
 * its first value byte. Any combination parse does not handle yields null, and only an unhandled
 * top-level opcode is logged.
 */
package unnamed;

public class WccpPacket extends Packet {
	private static final Logger log = new Logger("WCCP_Packet");

	protected WccpPacket(PacketType packetType) {
		super(packetType);
	}

	public static Packet parse(BleCharacteristic characteristic) {
		final Packet returnValue;
		final byte opCodeValue = characteristic.getOpcode();
		final OpCode2 opCode = OpCode2.fromValue(opCodeValue);
		final byte[] valueBytes = characteristic.getValueBytes();

		switch (opCode) {
		case RESPONSE:
			// The layout is sub-opcode, response code, then connection id; for bytes {2, 1, 5} the
			// result is a ConnectionInitResponse with SUCCESS and id 5.
			final int subOpCodeValue = valueBytes[0] & 0xff;
			final int responseCodeValue = valueBytes[1] & 0xff;
			final OpCode2 subOpCode = OpCode2.fromValue(subOpCodeValue);
			final ResponseCode3 responseCode = ResponseCode3.fromValue(responseCodeValue);
			// The third byte is read only on SUCCESS, so a two-byte error reply such as {2, 3}
			// yields NOT_SUPPORTED with id -1.
			final int connectionId = responseCode.isSuccess() ? valueBytes[2] & 0xff : -1;
			switch (subOpCode) {
			case CONNECTION_INIT:
				returnValue = new ConnectionInitResponse(responseCode, connectionId);
				break;
			case CONNECTION_APP_UUID:
				returnValue = new ConnectionAppUuidResponse(responseCode, connectionId);
				break;
			case CONNECTION_DEVICE_NAME:
				returnValue = new ConnectionDeviceNameResponse(responseCode, connectionId);
				break;
			case CONNECTION_APP_NAME:
				returnValue = new ConnectionAppNameResponse(responseCode, connectionId);
				break;
			case CONNECTION_CONFIRM:
				returnValue = new ConnectionConfirmResponse(responseCode, connectionId);
				break;
			default:
				returnValue = null;
				break;
			}
			break;

		case CONNECTION_CONFIRM:
			returnValue = new ConnectionConfirmPacket(valueBytes);
			break;

		case SHUTDOWN:
			returnValue = new ShutdownPacket();
			break;

		case PING:
			returnValue = new PingPacket();
			break;

		// Opcodes that are valid only as sub-opcodes, such as CONNECTION_INIT, also land here when
		// they arrive at the top level.
		case NULL:
		default:
			log.error("create unrecognized op code", opCode, opCodeValue);
			returnValue = null;
			break;
		}
		return returnValue;
	}
}

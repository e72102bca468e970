/*
 * Decodes control-point responses: parse checks the response op code and dispatches on the request
 * op code to a subclass, and the shared constructor reads the result byte.
 */
package unnamed;

/**
 * A response of the cycling power control point: byte 0 is the response op code (0x20), byte 1
 * the op code of the request, byte 2 the result (0x01 success), then the response's parameters,
 * little-endian.
 */
public abstract class PowerMeterControlPacket extends Packet {

	static final int RESPONSE_CODE = 0x20;
	static final int SET_CRANK_LENGTH = 0x04;
	static final int REQUEST_CRANK_LENGTH = 0x05;
	static final int START_OFFSET_COMPENSATION = 0x0C;
	private static final int SUCCESS = 0x01;

	public final int result;

	protected PowerMeterControlPacket(PacketType type, byte[] value) {
		super(type);
		// & 0xFF reads the byte as unsigned, so 0x81 gives 129 rather than -127; the value needs
		// at least three bytes.
		this.result = value[2] & 0xFF;
	}

	public final boolean isSuccess() {
		return result == SUCCESS;
	}

	/** Null for a value that is no response, or a response to another request. */
	public static Packet parse(BleCharacteristic characteristic) {
		final byte[] b = characteristic.value.bytes;
		if ((b[0] & 0xFF) != RESPONSE_CODE) {
			return null;
		}
		// Example: bytes 20 05 01 give a GetCrankLengthPacket with result 1, so isSuccess is true;
		// a request code not listed gives null.
		switch (b[1] & 0xFF) {
			case SET_CRANK_LENGTH:
				return new SetCrankLengthPacket(b);
			case REQUEST_CRANK_LENGTH:
				return new GetCrankLengthPacket(b);
			case START_OFFSET_COMPENSATION:
				return new SensorOffsetPacket(b);
			default:
				return null;
		}
	}
}

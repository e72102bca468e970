/*
 * Holds one outgoing command and builds its byte frame. The frame is the prefix, length,
 * sub-command and reserved byte, then the payload bytes, then a checksum that is the low byte of
 * the sum of all the others.
 */
package unnamed;

public final class ProtocolMessage {
	public MessageType type;
	private byte length;
	byte[] payload;
	public byte code;

	public ProtocolMessage(MessageType type, byte length, byte payload) {
		this.type = type;
		this.length = length;
		this.payload = new byte[1];
		this.payload[0] = payload;
	}

	public ProtocolMessage(MessageType type, byte length, byte[] payload) {
		this.type = type;
		this.length = length;
		this.payload = new byte[payload.length];
		// The message keeps the caller's array instead of the fresh one, so later changes to that
		// array show up in frames built afterwards.
		this.payload = payload;
	}

	public ProtocolMessage(MessageType type, byte code) {
		this.type = type;
		this.code = code;
	}

	/**
	 * Only payload lengths 1, 3 and 11 are framed, and any other length returns null. For example,
	 * prefix -16, length 2, two zeros and payload 1 sum to -13, which gives checksum 243.
	 */
	public final byte[] buildFrame(byte prefix, byte subCommand, byte reserved) {
		byte[] frame = (byte[]) null;

		// A single zero payload byte means no payload.
		if (this.payload.length == 1 && this.payload[0] == 0) {
			int checksum = (byte) (this.length + prefix + subCommand + reserved & 255);
			frame = new byte[] { prefix, this.length, subCommand, reserved, (byte) checksum };
		} else if (this.payload.length == 1) {
			int checksum = (byte) (this.length + prefix + subCommand + reserved + this.payload[0] & 255);
			frame = new byte[] { prefix, this.length, subCommand, reserved, this.payload[0], (byte) checksum };
		} else if (this.payload.length == 3) {
			int checksum = (byte) (this.length + prefix + subCommand + reserved + this.payload[0] + this.payload[1] + this.payload[2] & 255);
			frame = new byte[] { prefix, this.length, subCommand, reserved, this.payload[0], this.payload[1], this.payload[2], (byte) checksum };
		} else if (this.payload.length == 11) {
			int checksum = (byte) (this.length + prefix + subCommand + reserved + this.payload[0] + this.payload[1] + this.payload[2] + this.payload[3] + this.payload[4] + this.payload[5] + this.payload[6] + this.payload[7] + this.payload[8] + this.payload[9] + this.payload[10] & 255);

			frame = new byte[] { prefix, this.length, subCommand, reserved, this.payload[0], this.payload[1], this.payload[2], this.payload[3], this.payload[4], this.payload[5], this.payload[6], this.payload[7], this.payload[8], this.payload[9], this.payload[10], (byte) checksum };
		}

		return frame;
	}
}

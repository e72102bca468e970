package unnamed;

/**
 * Maps a response byte to a status. Bytes not listed are logged and treated as UNSPECIFIED_ERROR,
 * so fromByte never returns null.
 */
public enum ResponseCode {

	RESERVED(0x00), SUCCESS(0x01), OPCODE_NOT_SUPPORTED(0x02), UNSPECIFIED_ERROR(0x03), AUTHENTICATE_FAILED(0x04), CALIBRATION_ERROR(0x05), TRAINER_ERROR(0x40);

	private final byte value;

	private ResponseCode(int value) {
		this.value = (byte) value;
	}

	public final boolean isSuccess() {
		return this == SUCCESS;
	}

	public static ResponseCode fromByte(byte b) {
		// Linear scan over the seven constants; e.g. 0x40 returns TRAINER_ERROR.
		for (ResponseCode val : ResponseCode.values()) {
			if (val.value == b) {
				return val;
			}
		}
		// default value
		BasePacket2.LOG.error("Unrecognized code " + b);
		return UNSPECIFIED_ERROR;
	}

}

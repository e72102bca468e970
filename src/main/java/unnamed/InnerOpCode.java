/*
 * Maps control-point op code bytes to constants and back. Each code fits in a signed byte because
 * all are below 0x80.
 */
package unnamed;

/**
 * Op codes of the power meter and trainer control point: byte 0 of a command, and of its response
 * (BasePacket2). General commands count from 0x01, trainer commands from 0x40, the range of
 * ResponseCode.TRAINER_ERROR.
 */
public enum InnerOpCode {
	FACTORY_CALIBRATE(0x01),
	ENABLE_ANT_RADIO(0x02),
	SET_SLOPE(0x03),
	SET_TEMP_SLOPE(0x04),
	ASSIGN_DEVICE_INFO(0x05),
	READ_TEMPERATURE(0x06),
	READ_ACCELEROMETER(0x07),
	READ_CALIBRATION(0x08),
	READ_DEVICE_INFO(0x09),
	READ_DEVICE_CAPABILITIES(0x0a),
	TRAINER_SET_RESISTANCE_MODE(0x40),
	TRAINER_SET_STANDARD_MODE(0x41),
	TRAINER_SET_ERG_MODE(0x42),
	TRAINER_SET_SIM_MODE(0x43),
	TRAINER_SET_CRR_ROLLING_RESISTANCE_COEF(0x44),
	TRAINER_SET_C(0x45),
	TRAINER_SET_GRADE(0x46),
	TRAINER_SET_WIND_SPEED(0x47),
	TRAINER_SET_WHEEL_CIRCUMFERENCE(0x48),
	TRAINER_INIT_SPINDOWN(0x49),
	TRAINER_READ_MODE(0x4a),
	TRAINER_TEST_OP(0x4b);

	public final byte code;

	private InnerOpCode(int code) {
		// The int is cast once here, so fromByte compares byte to byte.
		this.code = (byte) code;
	}

	/** An unknown byte gives null. */
	public static InnerOpCode fromByte(byte b) {
		// A linear scan over the 22 constants; values() returns a new array on each call. Byte
		// 0x46 gives TRAINER_SET_GRADE.
		for (InnerOpCode op : values()) {
			if (op.code == b) {
				return op;
			}
		}
		return null;
	}
}

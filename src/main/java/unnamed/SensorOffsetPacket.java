/*
 * Reads the compensation offset from bytes 3 and 4 after the base class has read the result.
 */
package unnamed;

/**
 * Response to starting offset compensation (manual zero): the offset as a signed 16-bit value.
 */
public final class SensorOffsetPacket extends PowerMeterControlPacket implements CalibrationResult {

	public final int offset;

	public SensorOffsetPacket(byte[] value) {
		super(PacketType.CPMCPSR_StartSensorOffsetPacket, value);
		// A failed response gives offset 0 without reading bytes 3 and 4, so a short failure still
		// parses; bytes 0xFE 0xFF give -2.
		this.offset = isSuccess() ? ByteUtils2.readInt16(value[3], value[4]) : 0;
	}

	@Override
	public String toString() {
		return "CPMCPSR_StartSensorOffsetPacket [result=" + result + ", offset=" + offset + "]";
	}
}

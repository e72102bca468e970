/*
 * Decodes the crank length from a control-point response.
 */
package unnamed;

/**
 * Response to a crank length request: the length as uint16 in half millimetres.
 */
public final class GetCrankLengthPacket extends PowerMeterControlPacket {

	/** Millimetres; 0 when the request failed. */
	public final double crankLength;

	public GetCrankLengthPacket(byte[] value) {
		super(PacketType.CPMCPSR_GetCrankLengthPacket, value);
		// Bytes 3-4 little-endian in half millimetres: 54 01 gives 340 / 2 = 170.0 mm. When
		// isSuccess() is false, these bytes are not read.
		this.crankLength = isSuccess() ? ByteUtils2.readUint16(value[3], value[4]) / 2.0 : 0;
	}

	@Override
	public String toString() {
		return "CPMCPSR_GetCrankLengthPacket [result=" + result + ", crankLength=" + crankLength + "]";
	}
}

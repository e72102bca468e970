/*
 * Decodes a calibration reply into a strain gauge slope, a temperature slope and a dpot byte, and
 * builds the request that asks for it. The fields are read at fixed offsets whatever the response
 * code.
 */
package unnamed;

public final class ReadCalibrationPacket extends BasePacket2 implements Calibration {

	private final int slope;
	public final double strainGaugeSlope;
	public final double temperatureSlope;
	public final int dpot;

	public ReadCalibrationPacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_ReadCalibrationPacket, responseCode);
		this.slope = ShortConverter.toUnsignedShort(bytes[3], bytes[4]);
		// Scales the raw unsigned value, e.g. 50000 * 0.000002 = 0.1.
		this.strainGaugeSlope = slope * 0.000002d;
		// Signed thousandths, e.g. raw -1500 gives -1.5.
		this.temperatureSlope = ShortConverter.toSignedShort(bytes[5], bytes[6]) / 1000.0d;
		this.dpot = bytes[7] & 0xFF;
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadCalibrationPacket [slope=" + slope + ", strainGaugeSlope=" + strainGaugeSlope + ", temperatureSlope=" + temperatureSlope + ", dpot=" + dpot + "]";
	}

	/**
	 * Three-byte request: the READ_CALIBRATION opcode followed by two fixed bytes.
	 */
	public static byte[] buildRequest() {
		byte b1 = InnerOpCode.READ_CALIBRATION.code;
		return new byte[] {
			b1,
			(byte) 0xEC,
			(byte) 0xFC
		};
	}

}

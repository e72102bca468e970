/*
 * Acknowledges a simulation mode request and builds the seven-byte simulation command.
 */
package unnamed;

public final class SetSimModePacket extends BasePacket2 {

	public SetSimModePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetSimModePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetSimModePacket [" + responseCode + "]";
	}

	/**
	 * Encodes grade (x100), crr (x1000) and c (x1000) as unsigned 16-bit values.
	 */
	public static byte[] encodeSimMode(float mGradePercentage, float crr, float c) {
		// Each int cast truncates toward zero, so precision below the scale is dropped; e.g. grade
		// 2.5 gives 250 and c 0.5 gives 500.
		int encodedUint16Grade = ByteUtils4.toUnsigned16((int) (100.0f * mGradePercentage));
		int encodedUint16Crr = ByteUtils4.toUnsigned16((int) (crr * 1000.0f));
		int encodedUint16C = ByteUtils4.toUnsigned16((int) (c * 1000.0f));

		// Layout is opcode, then grade, crr and c, each low byte first, e.g. 250 becomes 0xFA,
		// 0x00.
		byte b1 = InnerOpCode.TRAINER_SET_SIM_MODE.code;
		byte b2 = (byte) (encodedUint16Grade);
		byte b3 = (byte) (encodedUint16Grade >> 8);
		byte b4 = (byte) (encodedUint16Crr);
		byte b5 = (byte) (encodedUint16Crr >> 8);
		byte b6 = (byte) (encodedUint16C);
		byte b7 = (byte) (encodedUint16C >> 8);

		return new byte[] {
			b1,
			b2,
			b3,
			b4,
			b5,
			b6,
			b7
		};
	}

}

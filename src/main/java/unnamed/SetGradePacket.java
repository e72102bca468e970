/*
 * Acknowledges a grade request and builds the three-byte grade command.
 */
package unnamed;

public final class SetGradePacket extends BasePacket2 {

	public SetGradePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetGradePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetGradePacket [" + responseCode + "]";
	}

	/**
	 * Encodes the grade as an unsigned 16-bit value, mapping -1..1 onto 0..65536.
	 */
	public static byte[] encodeGrade(float mGradePercentage) {

		// The value is scaled before toUnsigned16, e.g. grade 0 gives 32768 and 0.25 gives 40960.
		int encodedUint16Grade = ByteUtils4.toUnsigned16((int) (0.5f * ((mGradePercentage + 1.0f) * 65536.0f)));
		byte b1 = InnerOpCode.TRAINER_SET_GRADE.code;
		// Opcode first, then the encoded value, low byte first.
		byte b2 = (byte) (encodedUint16Grade);
		byte b3 = (byte) (encodedUint16Grade >> 8);

		return new byte[] {
			b1,
			b2,
			b3
		};
	}

}

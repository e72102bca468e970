/*
 * Acknowledges a wheel circumference request and builds the three-byte command, which sends the
 * size in tenths of a millimetre.
 */
package unnamed;

public final class SetWheelCircumferencePacket extends BasePacket2 {

	public SetWheelCircumferencePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetWheelCircumferencePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetWheelCircumferencePacket [" + responseCode + "]";
	}

	public static byte[] encodeWheelCircumference(float mWheelCircumferenceMm) {
		// Scaled in double, then truncated; e.g. 2096 mm gives 20960, and the cast drops anything
		// below 0.1 mm.
		int encodedUint16WheelCircumference = ByteUtils4.toUnsigned16((int) (10.0d * mWheelCircumferenceMm));
		byte b1 = InnerOpCode.TRAINER_SET_WHEEL_CIRCUMFERENCE.code;
		// Low byte first: 20960 (0x51E0) is sent as 0xE0, 0x51.
		byte b2 = (byte) encodedUint16WheelCircumference;
		byte b3 = (byte) (encodedUint16WheelCircumference >> 8);

		return new byte[] {
			b1,
			b2,
			b3
		};
	}

}

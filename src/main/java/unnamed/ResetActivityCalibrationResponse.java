/*
 * Decodes the reset-activity-calibration reply and encodes the two-byte request: the op code, then
 * the mode code.
 */
package unnamed;

public final class ResetActivityCalibrationResponse extends ResponsePacket {

	public final MeasureMode activityType;

	public ResetActivityCalibrationResponse( ResponseCode2 responseCode, ByteReader reader ) {

		super( PacketType.TXCPR_ResetActivityCalibrationPacket, responseCode );
		// The mode byte is read whatever the response code.
		activityType = MeasureMode.requireFromCode( reader.readUInt8() );
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_ResetActivityCalibrationPacket ["
				+ "activityType=" + activityType
				+ ", getRspCode()=" + responseCode
				+ "]";
	}

	/**
	 * Returns [op code, activity code], for example [0x17, code] for a given mode.
	 */
	public static byte[] encodeRequest( MeasureMode activityType ) {

		final byte[] requestData = new byte[ 2 ];

		int i = 0;

		requestData[ i++ ] = OpCode.ResetActivityCalibration.code;
		requestData[ i++ ] = activityType.code;

		return requestData;
	}
}

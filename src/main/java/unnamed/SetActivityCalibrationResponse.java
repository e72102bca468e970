/*
 * Decodes the set-activity-calibration reply (mode and part) and encodes its request. The request
 * carries 1 to 15 calibration bytes.
 */
package unnamed;

public final class SetActivityCalibrationResponse extends ResponsePacket {

	public final MeasureMode activityType;
	public final int part;

	public SetActivityCalibrationResponse( ResponseCode2 responseCode, ByteReader reader ) {

		super( PacketType.TXCPR_SetActivityCalibrationPacket, responseCode );
		activityType = MeasureMode.requireFromCode( reader.readUInt8() );
		// Read after the mode byte, and whatever the response code.
		part = reader.readUInt8();
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_SetActivityCalibrationPacket ["
				+ "activityType=" + activityType
				+ ", part=" + part
				+ ", getRspCode()=" + responseCode
				+ "]";
	}

	public static byte[] encodeRequest( MeasureMode activityType, int part, byte[] data ) {

		// An empty array or one of more than 15 bytes throws before anything is built.
		if( data.length <= 0 || data.length > 15 ) {
			throw new IllegalArgumentException( "TXCPR_SetActivityCalibrationPacket.encodeRequest() "
					+ "data must be between 1-15 bytes long (inclusive)" );
		}

		// The layout is the op code, the mode, the part and then the data, so 4 data bytes give a
		// 7-byte request.
		final byte[] requestData = new byte[ 2 + 1 + data.length ];
		{
			int i = 0;
			requestData[ i++ ] = OpCode.SetActivityCalibration.code;
			requestData[ i++ ] = activityType.code;
			// Only the low 8 bits of part are kept.
			requestData[ i++ ] = ( byte ) part;

			// Each byte is widened to int and narrowed back, so its value is unchanged.
			for( int d: data ) {
				requestData[ i++ ] = ( byte ) d;
			}
		}

		return requestData;
	}
}

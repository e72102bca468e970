/*
 * Decodes the set-activity-type reply, which gives the requested and the actual mode, and encodes
 * the two-byte request for a mode.
 */
package unnamed;

public final class SetActivityTypeResponse extends ResponsePacket {

	public final MeasureMode requestedActivityType;
	public final MeasureMode actualActivityType;

	public SetActivityTypeResponse( ResponseCode2 responseCode, ByteReader reader ) {

		super( PacketType.TXCPR_SetActivityTypePacket, responseCode );
		requestedActivityType = MeasureMode.requireFromCode( reader.readUInt8() );
		// The second byte is the mode the device reports after the request.
		actualActivityType = MeasureMode.requireFromCode( reader.readUInt8() );
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_SetActivityTypePacket ["
				+ "requestedActivityType=" + requestedActivityType
				+ ", actualActivityType=" + actualActivityType
				+ ", getRspCode()=" + responseCode
				+ "]";
	}

	/**
	 * Returns [op code, mode code].
	 */
	public static byte[] encodeRequest( MeasureMode requestedActivityType ) {

		final byte[] requestData = new byte[ 2 ];

		int i = 0;

		requestData[ i++ ] = OpCode.SetActivityType.code;
		requestData[ i++ ] = requestedActivityType.code;

		return requestData;
	}
}

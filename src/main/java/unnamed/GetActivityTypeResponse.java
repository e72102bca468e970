/*
 * Reads a get-activity-type reply from the device into its activity type.
 */
package unnamed;

public final class GetActivityTypeResponse extends ResponsePacket {

	public final MeasureMode activityType;

	public GetActivityTypeResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetActivityTypePacket, rspCode );
		// The mode byte is read whatever the response code.
		activityType = MeasureMode.requireFromCode( reader.readUInt8() );
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_GetActivityTypePacket ["
				+ "activityType=" + activityType
				+ ", getRspCode()=" + responseCode
				+ "]";
	}

	public static byte getOpCode() {

		return OpCode.GetActivityType.code;
	}
}

/*
 * Reads a get-device-time reply, turning an unsigned 32-bit seconds value into a timestamp when
 * the reply succeeded.
 */
package unnamed;

public final class GetDeviceTimeResponse extends ResponsePacket {

	private final Timestamp2 deviceTime;

	public GetDeviceTimeResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetDeviceTimePacket, rspCode );

		if( isSuccess() ) {
			final long seconds = reader.readUInt32();
			deviceTime = Timestamp2.fromSeconds( seconds );
		} else {
			// Null when the reply was not a success.
			deviceTime = null;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_GetDeviceTimePacket ["
				+ "deviceTime=" + deviceTime
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

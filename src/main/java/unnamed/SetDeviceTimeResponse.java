/*
 * Holds the set-device-time reply and encodes its five-byte request.
 */
package unnamed;

public final class SetDeviceTimeResponse extends ResponsePacket {

	public SetDeviceTimeResponse( ResponseCode2 rspCode ) {

		super( PacketType.TXCPR_SetDeviceTimePacket, rspCode );
	}

	/**
	 * Builds the op code followed by the seconds as four little-endian bytes.
	 */
	public static byte[] encodeRequest( Timestamp2 deviceTime ) {

		final long timeLong = (long) deviceTime.seconds();
		final byte[] requestData = new byte[ 5 ];

		int i = 0;

		requestData[ i++ ] = OpCode.SetDeviceTime.code;
		// Only the low 32 bits are sent: 0x12345678 becomes 0x78, 0x56, 0x34, 0x12.
		requestData[ i++ ] = ( byte ) ( ( timeLong >> ( 0 * 8 ) ) & 0xff );
		requestData[ i++ ] = ( byte ) ( ( timeLong >> ( 1 * 8 ) ) & 0xff );
		requestData[ i++ ] = ( byte ) ( ( timeLong >> ( 2 * 8 ) ) & 0xff );
		requestData[ i++ ] = ( byte ) ( ( timeLong >> ( 3 * 8 ) ) & 0xff );

		return requestData;
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_SetDeviceTimePacket [getRspCode()=" + responseCode + "]";
	}
}

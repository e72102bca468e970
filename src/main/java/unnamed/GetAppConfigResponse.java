/*
 * Reads a get-app-config reply: a part number, and the config bytes only on success.
 */
package unnamed;

import java.util.Arrays;

public final class GetAppConfigResponse extends ResponsePacket {

	private final int part;
	private final byte[] data;

	public GetAppConfigResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetAppConfigPacket, rspCode );

		part = reader.readUInt8();

		if( isSuccess() ) {
			// On success the remaining bytes become the config data; otherwise data stays null.
			data = reader.readBytes();
		} else {
			data = null;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_GetAppConfigPacket ["
				+ "part=" + part
				+ ", data=" + Arrays.toString( data )
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

/*
 * Reads a set-app-config reply, which gives the part number the reply refers to.
 */
package unnamed;

public final class SetAppConfigResponse extends ResponsePacket {

	private final int part;

	public SetAppConfigResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_SetAppConfigPacket, rspCode );

		// Read even when the response code is not a success.
		part = reader.readUInt8();
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_SetAppConfigPacket ["
				+ "part=" + part
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

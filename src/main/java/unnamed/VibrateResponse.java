/*
 * Holds a vibrate reply, which carries only its response code.
 */
package unnamed;

public final class VibrateResponse extends ResponsePacket {

	public VibrateResponse( ResponseCode2 rspCode ) {

		super( PacketType.TXCPR_VibratePacket, rspCode );
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_VibratePacket [getRspCode()=" + responseCode + "]";
	}
}

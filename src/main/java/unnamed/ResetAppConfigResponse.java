/*
 * Holds a reset-app-config reply, which carries only its response code.
 */
package unnamed;

public final class ResetAppConfigResponse extends ResponsePacket {

	public ResetAppConfigResponse( ResponseCode2 rspCode ) {

		super( PacketType.TXCPR_ResetAppConfigPacket, rspCode );
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_ResetAppConfigPacket [getRspCode()=" + responseCode + "]";
	}
}

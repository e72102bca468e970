/*
 * Acknowledges an ERG mode request, carrying only the response code.
 */
package unnamed;

public final class SetErgModePacket extends BasePacket2 {

	public SetErgModePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetErgModePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetErgModePacket [" + responseCode + "]";
	}

}

/*
 * Acknowledges a resistance mode request, carrying only the response code.
 */
package unnamed;

public final class SetResistanceModePacket extends BasePacket2 {

	public SetResistanceModePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetResistanceModePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetResistanceModePacket [" + responseCode + "]";
	}

}

package unnamed;

/**
 * Acknowledges a standard mode request, carrying only the response code.
 */
public final class SetStandardModePacket extends BasePacket2 {

	public SetStandardModePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetStandardModePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetStandardModePacket [" + responseCode + "]";
	}

}

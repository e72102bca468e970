package unnamed;

/**
 * Acknowledges a wind resistance request, carrying only the response code.
 */
public final class SetWindResistancePacket extends BasePacket2 {

	public SetWindResistancePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetWindResistancePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetWindResistancePacket [" + responseCode + "]";
	}

}

package unnamed;

/**
 * Acknowledges a slope request, carrying only the response code.
 */
public final class SetSlopePacket extends BasePacket2 {

	public SetSlopePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetSlopePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetSlopePacket [" + responseCode + "]";
	}

}

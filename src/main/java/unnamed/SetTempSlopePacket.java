package unnamed;

/**
 * Acknowledges a temperature slope request, carrying only the response code.
 */
public final class SetTempSlopePacket extends BasePacket2 {

	public SetTempSlopePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetTempSlopePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetTempSlopePacket [" + responseCode + "]";
	}

}

package unnamed;

/**
 * Acknowledges a wind speed request, carrying only the response code.
 */
public final class SetWindSpeedPacket extends BasePacket2 {

	/**
	 * This logger hides the inherited BasePacket2.LOG for code inside this class.
	 */
	private static final Logger LOG = new Logger("CPMCPWR_SetWindSpeedPacket");

	public SetWindSpeedPacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetWindSpeedPacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetWindSpeedPacket [" + responseCode + "]";
	}

}

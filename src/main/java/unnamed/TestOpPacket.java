package unnamed;

/**
 * Acknowledges a trainer test operation, carrying only the response code.
 */
public final class TestOpPacket extends BasePacket2 {

	public TestOpPacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_TestOpPacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_TestOpPacket [" + responseCode + "]";
	}

}

/*
 * Acknowledges a spindown start request, carrying only the response code.
 */
package unnamed;

public final class InitSpindownPacket extends BasePacket2 {

	public InitSpindownPacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_InitSpindownPacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_InitSpindownPacket [" + responseCode + "]";
	}

}

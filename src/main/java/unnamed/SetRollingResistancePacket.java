/*
 * Acknowledges a rolling resistance coefficient request, carrying only the response code.
 */
package unnamed;

public final class SetRollingResistancePacket extends BasePacket2 {

	public SetRollingResistancePacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_SetRollingResistancePacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_SetRollingResistancePacket [" + responseCode + "]";
	}

}

/*
 * Acknowledges an ANT radio enable request; it carries only the response code.
 */
package unnamed;

public final class EnableAntRadioPacket extends BasePacket2 {

	public EnableAntRadioPacket(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_EnableAntRadioPacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_EnableAntRadioPacket [getRspCode()=" + responseCode + "]";
	}

}

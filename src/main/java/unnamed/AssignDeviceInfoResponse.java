/*
 * Fixes the packet type to CPMCPWR_AssignDeviceInfoPacket, so only the response code given
 * distinguishes instances and appears in toString.
 */
package unnamed;

/**
 * Response carrying only the response code, with no other fields.
 */
public final class AssignDeviceInfoResponse extends BasePacket2 {

	public AssignDeviceInfoResponse(ResponseCode responseCode) {
		super(PacketType.CPMCPWR_AssignDeviceInfoPacket, responseCode);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_AssignDeviceInfoPacket [" + responseCode + "]";
	}
}

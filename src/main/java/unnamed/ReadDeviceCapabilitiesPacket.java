/*
 * Holds a device capabilities word read from frame bytes 3-4 when the response code is SUCCESS.
 */
package unnamed;

public final class ReadDeviceCapabilitiesPacket extends BasePacket2 {

	public final int deviceCapabilities;

	public ReadDeviceCapabilitiesPacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_ReadDeviceCapabilitiesPacket, responseCode);
		if (responseCode.isSuccess()) {
			this.deviceCapabilities = ShortConverter.toUnsignedShort(bytes[3], bytes[4]);
		} else {
			// -1 cannot come from an unsigned 16-bit read, so it marks a failed reply.
			this.deviceCapabilities = -1;
		}
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadDeviceCapabilitiesPacket [deviceCapabilities=" + deviceCapabilities + "]";
	}

}

/*
 * Decodes a serial number and an ANT id from a device info reply, reading them whatever the
 * response code.
 */
package unnamed;

public final class ReadDeviceInfoPacket extends BasePacket2 implements DeviceInfo {

	private final long serialNumber;
	private final int antId;

	public ReadDeviceInfoPacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_ReadDeviceInfoPacket, responseCode);
		// Four bytes go into a long so values up to 0xFFFFFFFF stay positive.
		serialNumber = ByteUtils3.toUnsignedLong(bytes[3], bytes[4], bytes[5], bytes[6]);
		antId = ByteUtils3.toUnsignedShort(bytes[7], bytes[8]);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadDeviceInfoPacket [serialNumber=" + serialNumber + ", antId=" + antId + "]";
	}
}

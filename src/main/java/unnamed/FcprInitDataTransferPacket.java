/*
 * Decodes the response to INIT_DATA_TRANSFER and builds the matching request. The response may
 * omit trailing bytes, so each optional field is paired with a Known flag that callers should
 * check before trusting its value.
 */
package unnamed;

import java.util.Arrays;

public final class FcprInitDataTransferPacket extends FcprPacket
{
	public final boolean supportsEncryption;
	public final boolean supportsEncryptionKnown;
	public final byte bootloaderCommandVersion;
	public final boolean bootloaderCommandVersionKnown;
	
	private static final Logger logger = new Logger("FCPR_InitDataTansferPacket");

	public FcprInitDataTransferPacket(byte attBytes[])
	{
		super(PacketType.FCPR_InitDataTansferPacket, attBytes);
		// The test is on the signed byte, so only values 1 to 127 mean true. When byte 2 is
		// missing, encryption is assumed supported but flagged unknown.
		if (attBytes.length > 2) {
			supportsEncryption =  (attBytes[2] > 0);
			supportsEncryptionKnown = true;
		}
		else {
			logger.error("construct failed to decode supportsEncryption");
			supportsEncryption = true;
			supportsEncryptionKnown = false;
		}
		
		// When byte 3 is missing, the version reads 0 with its Known flag false, so 0 must not be
		// taken as a real version.
		if (attBytes.length > 3) {
			bootloaderCommandVersion =  attBytes[3];
			bootloaderCommandVersionKnown = true;
		}
		else {
			logger.error("construct failed to decode bootloaderCommandVersion");
			bootloaderCommandVersion = 0;
			bootloaderCommandVersionKnown = false;
		}
	}

	public final String toString()
	{
		return ("FCPR_InitDataTansferPacket [supportsEncryption=" + supportsEncryption + 
				", supportsEncryptionKnown=" + supportsEncryptionKnown + 
				", bootloaderCommandVersionKnown=" + bootloaderCommandVersionKnown + 
				", bootloaderCommandVersion=" + bootloaderCommandVersion + 
				", getRspCode()=" + status + "]");
	}

	/**
	 * Builds the request in a 20-byte scratch buffer. The opcode comes first, then the image size
	 * in four bytes, low byte first, so 0x12345 gives 0x45, 0x23, 0x01, 0x00. The update mode
	 * follows, and eight device info bytes are added only when deviceInfo is non-null and
	 * successful. The returned copy is trimmed to 6 or 14 bytes.
	 */
	public static byte[] buildInitDataTransferRequest(long imageSize, byte attUpdateMode, FcprReadDeviceInfoPacket deviceInfo)
	{
		byte attBytes[] = new byte[20];
		int i = 0;
		attBytes[i++] = FcpOpCode.INIT_DATA_TRANSFER.code;
		attBytes[i++] = (byte)imageSize;
		attBytes[i++] = (byte)(imageSize >> 8);
		attBytes[i++] = (byte)(imageSize >> 16);
		attBytes[i++] = (byte)(imageSize >> 24);
		attBytes[i++] = attUpdateMode;
		if ( (deviceInfo != null) && (deviceInfo.isSuccess()) ) {
			logger.info("sendInitTransferRequest add device info", deviceInfo);
			attBytes[i++] = deviceInfo.productId[0];
			attBytes[i++] = deviceInfo.productId[1];
			attBytes[i++] = deviceInfo.vendorId;
			attBytes[i++] = deviceInfo.hardwareVersion;
			attBytes[i++] = deviceInfo.modelNumber[0];
			attBytes[i++] = deviceInfo.modelNumber[1];
			attBytes[i++] = deviceInfo.deviceCapabilities[0];
			attBytes[i++] = deviceInfo.deviceCapabilities[1];			
		}
		return Arrays.copyOfRange(attBytes, 0, i);
	}


}

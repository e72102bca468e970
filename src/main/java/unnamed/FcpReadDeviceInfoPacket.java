/*
 * Decodes the device information block from fixed byte offsets.
 */
package unnamed;

import java.util.Arrays;

public final class FcpReadDeviceInfoPacket extends FcpPacket
{
	final private byte vendorId;
	final private byte hardwareVersion;
	final private byte productId[] = new byte[2];
	final private byte modelNumber[] = new byte[2];
	final private byte deviceCapabilities[] = new byte[2];
	final private byte bootloaderVersion[] = new byte[4];
	final private byte wahooBluePlatform;
	
	/**
	 * Needs at least 12 bytes: 0-1 product id, 2 vendor id, 3 hardware version, 4-5 model number,
	 * 6-7 capabilities, 8-11 bootloader version. A shorter array throws.
	 */
	public FcpReadDeviceInfoPacket(byte attBytes[])
	{
		super(PacketType.FCP_ReadDeviceInfoPacket);
		productId[0] = attBytes[0];
		productId[1] = attBytes[1];
		vendorId = attBytes[2];
		hardwareVersion = attBytes[3];
		modelNumber[0] = attBytes[4];
		modelNumber[1] = attBytes[5];
		deviceCapabilities[0] = attBytes[6];
		deviceCapabilities[1] = attBytes[7];
		bootloaderVersion[0] = attBytes[8];
		bootloaderVersion[1] = attBytes[9];
		bootloaderVersion[2] = attBytes[10];
		bootloaderVersion[3] = attBytes[11];
		// Byte 12 is optional; a 12-byte payload gets the default value 2.
		if (attBytes.length > 12) {
			wahooBluePlatform =  attBytes[12];
		}
		else {
			wahooBluePlatform =  2;
		}
	}

	public final String toString()
	{
		return 
				("FCP_ReadDeviceInfoPacket [productId=" + Arrays.toString(productId) + 
				", vendorId=" + vendorId + 
				", hardwareVersion=" + hardwareVersion + 
				", modelNumber=" + Arrays.toString(modelNumber) + ", deviceCapabilities=" + Arrays.toString(deviceCapabilities) + ", bootloaderVersion=" + Arrays.toString(bootloaderVersion) + ", wahooBluePlatform=" + wahooBluePlatform + "]");
	}
}

/*
 * Response to the bootloader version request.
 */
package unnamed;

public final class FcprBootloadVersionPacket extends FcprPacket
{
	private byte tiSblApi;
	private byte memoryMap;
	private byte command;
	private byte bootLoader;

	public FcprBootloadVersionPacket(byte attBytes[])
	{
		super(PacketType.FCPR_BootloadVersionPacket, attBytes);
		
		// Bytes 2 to 5 are read only on success, so a failed response can be shorter; otherwise
		// every field stays 0.
		if (isSuccess()) {
			tiSblApi = attBytes[2];
			memoryMap = attBytes[3];
			command = attBytes[4];
			bootLoader = attBytes[5];
		}
		else {
			tiSblApi = 0;
			memoryMap = 0;
			command = 0;
			bootLoader = 0;
		}
	}

	public final String toString()
	{
		return ("FCPR_BootloadVersionPacket [ti_bsl_api=" + tiSblApi + ", memory_map=" + memoryMap + ", command=" + command + ", boot_loader=" + bootLoader + ", getRspCode()=" + status + "]");
	}

}

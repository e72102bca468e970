/*
 * Response to the RECEIVE_FIRMWARE_IMAGE request, holding only the result code that DfuPacket
 * decodes from byte 1.
 */
package unnamed;

public final class DfuReceiveFirmwareImagePacket extends DfuPacket
{
	public DfuReceiveFirmwareImagePacket(byte attBytes[])
	{
		super(PacketType.DFUCPR_RecieveFirmwareImagePacket, attBytes);
	}

	public final String toString()
	{
		return "DFUCPR_RecieveFirmwareImagePacket [getRspCode()=" + rspCode + "]";
	}

	public static byte getOpCode()
	{
		return DfucpOpCode.RECEIVE_FIRMWARE_IMAGE.code;
	}

}

/*
 * Response to the VALIDATE_FIRMWARE request; it exposes only the result code that DfuPacket reads
 * from byte 1.
 */
package unnamed;

public final class DfuValidateFirmwarePacket extends DfuPacket
{
	public DfuValidateFirmwarePacket(byte attBytes[])
	{
		super(PacketType.DFUCPR_ValidateFirmwarePacket, attBytes);
	}

	public final String toString()
	{
		return "DFUCPR_ValidateFirmwarePacket [getRspCode()=" + rspCode + "]";
	}

	public static byte getOpCode()
	{
		return DfucpOpCode.VALIDATE_FIRMWARE.code;
	}

}

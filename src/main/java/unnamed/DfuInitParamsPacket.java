/*
 * Response to the INIT_DFU_PARAMS request; it carries only the result code that DfuPacket reads
 * from byte 1.
 */
package unnamed;

public final class DfuInitParamsPacket extends DfuPacket
{
	public DfuInitParamsPacket(byte attBytes[])
	{
		super(PacketType.DFUCPR_InitDfuParamsPacket, attBytes);
	}

	public final String toString()
	{
		return "DFUCPR_InitDfuParamsPacket [getRspCode()=" + rspCode + "]";
	}

	public static byte getOpCode()
	{
		return DfucpOpCode.INIT_DFU_PARAMS.code;
	}

}

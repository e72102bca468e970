/*
 * Response to the START_DFU request; it holds only the result code that DfuPacket decodes.
 */
package unnamed;

public final class DfuStartPacket extends DfuPacket
{
	public DfuStartPacket(byte attBytes[])
	{
		super(PacketType.DFUCPR_StartDfuPacket, attBytes);
	}

	public final String toString()
	{
		return "DFUCPR_StartDfuPacket [getRspCode()=" + rspCode + "]";
	}

	public static byte getOpCode()
	{
		return DfucpOpCode.START_DFU.code;
	}

}

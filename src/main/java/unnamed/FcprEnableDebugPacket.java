/*
 * Response to ENABLE_DEBUG; toString reports only whether it succeeded.
 */
package unnamed;

public final class FcprEnableDebugPacket extends FcprPacket
{
	public FcprEnableDebugPacket(byte attBytes[])
	{
		super(PacketType.FCPR_EnableDebugPacket, attBytes);
	}

	public final String toString()
	{
		return "FCPR_EnableDebugPacket [successfull()=" + isSuccess() + "]";
	}
}

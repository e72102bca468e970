/*
 * Response to DISABLE_DEBUG; toString reports only whether it succeeded.
 */
package unnamed;

public final class FcprDisableDebugPacket extends FcprPacket
{
	public FcprDisableDebugPacket(byte attBytes[])
	{
		super(PacketType.FCPR_DisableDebugPacket, attBytes);
	}

	public final String toString()
	{
		return "FCPR_DisableDebugPacket [successfull()=" + isSuccess() + "]";
	}
}

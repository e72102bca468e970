/*
 * Response to END_TRANSFER; toString prints its status as the response code.
 */
package unnamed;

public final class FcprEndTransferPacket extends FcprPacket
{
	public FcprEndTransferPacket(byte attBytes[])
	{
		super(PacketType.FCPR_EndTransferPacket, attBytes);
	}

	public final String toString()
	{
		return ("FCPR_EndTransferPacket [getRspCode()=" + status + "]");
	}
}

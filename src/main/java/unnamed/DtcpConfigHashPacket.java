/*
 * Response to a CONFIG_HASH request, built by DtcpResponsePacket.parse from the decoded result
 * code.
 */
package unnamed;

public final class DtcpConfigHashPacket extends DtcpResponsePacket
{
	public DtcpConfigHashPacket(DtcpResultCode nRspCode)
	{
		super(PacketType.DTCPR_ConfigHashPacket, nRspCode);
	}

	public final String toString()
	{
		return ("DTCPR_ConfigHashPacket [getRspCode()=" + rspCode + "]");
	}

}

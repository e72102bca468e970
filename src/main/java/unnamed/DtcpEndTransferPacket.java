/*
 * Response to END_TRANSFER, plus the builder for that request.
 */
package unnamed;

public final class DtcpEndTransferPacket extends DtcpResponsePacket
{
	public DtcpEndTransferPacket(DtcpResultCode nRspCode)
	{
		super(PacketType.DTCPR_EndTransferPacket, nRspCode);
	}

	public final String toString()
	{
		return ("DTCPR_EndTransferPacket [getRspCode()=" + rspCode + "]");
	}

	public static byte[] buildEndTransferRequest(int nTransactionId)
	{
		// Three bytes: opcode, then the 16-bit transaction id low byte first; for example, id
		// 0x1234 gives 0x34, 0x12.
		return (new byte[]{DcpOpCode2.END_TRANSFER.code, (byte)nTransactionId, (byte)(nTransactionId >> 8)});
	}

}

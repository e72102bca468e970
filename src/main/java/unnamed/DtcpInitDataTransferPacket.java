/*
 * Response to INIT_DATA_TRANSFER, plus the builder for the seven-byte request that starts a
 * transfer.
 */
package unnamed;

public final class DtcpInitDataTransferPacket extends DtcpResponsePacket
{
	public DtcpInitDataTransferPacket(DtcpResultCode nRspCode)
	{
		super(PacketType.DTCPR_InitDataTransferPacket, nRspCode);
	}

	public final String toString()
	{
		return ("DTCPR_InitDataTransferPacket [getRspCode()=" + rspCode + "]");
	}

	public static byte[] buildInitDataTransferRequest(byte attDataArray[])
	{
		// The transaction id is the Crc16 checksum of the data. Only the low 16 bits of the length
		// are sent, so a 300-byte array encodes as 0x2C, 0x01.
		int transactionId = Crc16.checksum(attDataArray);
		return (new byte[]{DcpOpCode2.INIT_DATA_TRANSFER.code, 1, (byte)(attDataArray.length & 0xff), (byte)(attDataArray.length >> 8 & 0xff), (byte)transactionId, (byte)(transactionId >> 8), 2});
	}

}

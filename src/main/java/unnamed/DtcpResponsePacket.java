/*
 * Base for responses whose first byte names the request answered and whose second byte gives a
 * result code.
 */
package unnamed;

public abstract class DtcpResponsePacket extends DtcpPacket
{
	final DtcpResultCode rspCode;
	
	private static final Logger logger = new Logger("DTCPR_Packet");

	protected DtcpResponsePacket(PacketType packetType, DtcpResultCode rspCode)
	{
		super(packetType);
		this.rspCode = rspCode;
	}

	public final boolean isSuccess()
	{
		return (rspCode == DtcpResultCode.SUCCESS);
	}

	/**
	 * Byte 0 picks the subclass and byte 1 becomes a DtcpResultCode, which is never null.
	 */
	public static DtcpResponsePacket parse(byte attBytes[])
	{
		DtcpResponsePacket dtcpPacket1;
		DcpOpCode2 opCode = DcpOpCode2.fromCode(attBytes[0]);
		DtcpResultCode dtcpResultCode = DtcpResultCode.fromCode(attBytes[1]);
		// Only CONFIG_HASH, INIT_DATA_TRANSFER and END_TRANSFER produce a packet; all other
		// opcodes are logged and give null.
		switch (opCode)
		{
		case CONFIG_HASH:
			dtcpPacket1 = new DtcpConfigHashPacket(dtcpResultCode);
			break;
			
		case INIT_DATA_TRANSFER:
			dtcpPacket1 = new DtcpInitDataTransferPacket(dtcpResultCode);
			break;
			
		case END_TRANSFER:
			dtcpPacket1 = new DtcpEndTransferPacket(dtcpResultCode);
			break;
			
		case NULL:
		default:
		{
			dtcpPacket1 = null;
			logger.error("create unexpected DTCP op code", opCode);
			break;
		}
		}
		return dtcpPacket1;
	}

}

/*
 * Entry point for decoding a characteristic's bytes in this protocol.
 */
package unnamed;

public abstract class DtcpPacket extends Packet
{
	private static final Logger logger = new Logger("DTCP_Packet");

	public DtcpPacket(PacketType packetType)
	{
		super(packetType);
	}

	public static DtcpPacket parse(BleCharacteristic bleCharacteristic)
	{
		DtcpPacket dtcpPacket;
		byte attBytes[] = bleCharacteristic.getValueBytes();
		// The opcode comes from the characteristic itself, not from the value bytes.
		DcpOpCode2 opCode = DcpOpCode2.fromCode(bleCharacteristic.getOpcode());
		switch (opCode)
		{
		// RESPONSE payloads are decoded further by DtcpResponsePacket, while PACKET_RESPONSE
		// carries a sequence number; any other opcode is logged and yields null.
		case RESPONSE:
			dtcpPacket = DtcpResponsePacket.parse(attBytes);
			break;
		
		case PACKET_RESPONSE:
			dtcpPacket = new DtcpPacketResponsePacket(attBytes);
			break;
			
		case NULL:
		default:
		{
			dtcpPacket = null;
			logger.error("create unexpected DCP op code", opCode);
		}
		}
		return dtcpPacket;
	}
}

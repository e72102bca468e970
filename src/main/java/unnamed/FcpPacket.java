/*
 * Turns a characteristic's opcode and value bytes into a typed packet.
 */
package unnamed;

public abstract class FcpPacket extends Packet
{
	private static final Logger logger = new Logger("FCP_Packet");

	public FcpPacket(PacketType packetType)
	{
		super(packetType);
	}

	public static FcpPacket parse(BleCharacteristic bleCharacteristic)
	{
		FcpPacket fcpPacket;
		byte attBytes[] = bleCharacteristic.getValueBytes();
		FcpOpCode opCode = FcpOpCode.fromCode(bleCharacteristic.getOpcode());
		// This check must come before the switch, because switching on a null enum throws.
		if (opCode == null)
		{
			logger.error("create unexpected FCP op code", bleCharacteristic.getOpcode());
			return null;
		}
		switch (opCode)
		{
		// RESPONSE is passed on to FcprPacket.parse; PACKET_RESPONSE, SELF_TEST_INFO and
		// READ_DEVICE_INFO build packets here, and SELF_TEST_INFO reads no payload bytes.
		case RESPONSE:
			fcpPacket = FcprPacket.parse(attBytes);
			break;
			
		case PACKET_RESPONSE:
			fcpPacket = new FcpPacketResponsePacket(attBytes);
			break;
			
		case SELF_TEST_INFO:
			fcpPacket = new FcpSelfTestInfoPacket();
			break;
			
		case READ_DEVICE_INFO:
			fcpPacket = new FcpReadDeviceInfoPacket(attBytes);
			break;
			
		// These opcodes are all known constants, yet none of them is decoded here; like unknown
		// values, they are logged and give null.
		case ENABLE_JTAG:
		case DISABLE_JTAG:
		case GET_BOOTLOAD_VERSION:
		case SELF_TEST_COMMAND:
		case ENABLE_DEBUG:
		case DISABLE_DEBUG:
		case INIT_DATA_TRANSFER:
		case DATA_BLOCK_START:
		case DATA_PACKET:
		case DATA_BLOCK_END:
		case END_TRANSFER:
		case REBOOT:
		case ABORT_PROCEDURE:
		case GOTO_NORDIC_DFU_MODE:
		case NULL:
		default:
		{
			fcpPacket = null;
			logger.error("create unexpected FCP op code", opCode);
			break;
		}
		}
		return fcpPacket;
	}
}

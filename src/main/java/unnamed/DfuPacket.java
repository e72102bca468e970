/*
 * Decodes DFU response bytes: byte 0 names the opcode being answered and byte 1 holds the result
 * code every subclass inherits. parse picks the subclass from byte 0 and returns null, after
 * logging, for opcodes it does not handle.
 */
package unnamed;

public abstract class DfuPacket extends DfucpPacket
{
	public final DfuResultCode rspCode;
	
	private static final Logger logger = new Logger("DFUCPR_Packet");

	public DfuPacket(PacketType nPacketType, byte attBytes[]) {
		super(nPacketType);
		// Needs at least two bytes; an unrecognised code becomes UNSPECIFIED_ERROR, so rspCode is
		// never null.
		rspCode = DfuResultCode.fromCode(attBytes[1]);
	}

	public final boolean isSuccess() {
		return rspCode == DfuResultCode.SUCCESS;
	}

	public static DfuPacket parse(byte attBytes[])
	{
		DfuPacket fcpPacket;
		DfucpOpCode opCode = DfucpOpCode.fromCode(attBytes[0]);
		// An unknown opcode must return here, because a switch on a null enum would throw.
		if (opCode == null)
		{
			logger.error("create unexpected FCPR op code", attBytes[0]);
			return null;
		}
		switch (opCode)
		{
		case START_DFU:
			fcpPacket = new DfuStartPacket(attBytes);
			break;
			
		case INIT_DFU_PARAMS:
			fcpPacket = new DfuInitParamsPacket(attBytes);
			break;
			
		case RECEIVE_FIRMWARE_IMAGE:
			fcpPacket = new DfuReceiveFirmwareImagePacket(attBytes);
			break;
			
		case VALIDATE_FIRMWARE:
			fcpPacket = new DfuValidateFirmwarePacket(attBytes);
			break;
			
		case REPORT_RECEIVED_SIZE:
			fcpPacket = new DfuReportReceivedSizePacket(attBytes);
			break;
			
		default:
		{
			fcpPacket = null;
			logger.error("create unexpected FCPR op code", opCode);
			break;
		}
		}
		return fcpPacket;
	}
}

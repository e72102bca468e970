/*
 * Base for responses whose first byte is an op code and whose second is a status byte. parse reads
 * the op code and picks the matching subclass, whose constructor passes the array here so the
 * status is decoded before its own fields. Unknown or unlisted op codes are logged and give null,
 * so callers must check the result.
 */
package unnamed;

public abstract class FcprPacket extends FcpPacket {

    private static final Logger logger = new Logger("FCPR_Packet");

    /**
     * Decoded from data[1]; an unknown status byte becomes UNSPECIFIED_ERROR rather than null, so
     * isSuccess is false for it.
     */
    final FcprStatus status;

    protected FcprPacket(PacketType rspType, byte[] data) {
        super(rspType);
        // The array must hold at least two bytes, or this read throws
        // ArrayIndexOutOfBoundsException.
        this.status = FcprStatus.fromCode(data[1]);
    }

    public final boolean isSuccess() {
        return this.status == FcprStatus.SUCCESS;
    }

    public static FcprPacket parse(byte[] rawData) {

        final FcpOpCode fcpRspCode = FcpOpCode.fromCode(rawData[0]);

        // Stays null when FcpOpCode knows the op code but the switch below has no case for it.
        FcprPacket pkt = null;
        // A null op code is logged and ends parsing here, because a switch on null would throw
        // NullPointerException.
        if (fcpRspCode == null) {
            logger.error("create unexpected FCPR op code", rawData[0]);
            return null;
        }

        switch (fcpRspCode) {
        case GET_BOOTLOAD_VERSION:
            pkt = new FcprBootloadVersionPacket(rawData);
            break;
        case INIT_DATA_TRANSFER:
            pkt = new FcprInitDataTransferPacket(rawData);
            break;
        case END_TRANSFER:
            pkt = new FcprEndTransferPacket(rawData);
            break;
        case ENABLE_DEBUG:
            pkt = new FcprEnableDebugPacket(rawData);
            break;
        case DISABLE_DEBUG:
            pkt = new FcprDisableDebugPacket(rawData);
            break;
        case ENABLE_JTAG:
            pkt = new FcprEnableJtagPacket(rawData);
            break;
        case DISABLE_JTAG:
            pkt = new FcprDisableJtagPacket(rawData);
            break;
        case READ_DEVICE_INFO:
            pkt = new FcprReadDeviceInfoPacket(rawData);
            break;
        case SELF_TEST_COMMAND:
            pkt = new FcprSelfTestCommandPacket(rawData);
            break;
        case GOTO_NORDIC_DFU_MODE:
            pkt = new FcprGoToNordicDfuModePacket(rawData);
            break;
        default:
            logger.error("create unexpected FCPR op code", fcpRspCode);
            break;
        }

        return pkt;

    }

}

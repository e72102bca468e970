/*
 * Base for control-point replies. It holds the decoded status, and parse turns a raw reply into
 * the right subclass. Byte 0 chooses the class, byte 1 gives the status, and subclasses read their
 * payload from byte 2 only when isSuccess is true.
 */
package unnamed;

public class DcprPacket extends BaseDcpPacket {
    private static final Logger LOG = new Logger("DCPR_Packet");
    /**
     * Package-visible so that subclass toString methods read it directly.
     */
    final ResponseStatus rspCode;

    protected DcprPacket(PacketType type, ResponseStatus rspCode) {
        super(type);
        this.rspCode = rspCode;
    }

    public final boolean isSuccess() {
        return this.rspCode == ResponseStatus.SUCCESS;
    }

    /**
     * raw needs at least two bytes; a shorter array throws before the op code is checked. The
     * result is null for an unknown op code or one with no case below.
     */
    public static DcprPacket parse(byte[] raw) {
        DcpOpCode opCode = DcpOpCode.fromCode(raw[0]);
        // Decoded before the op-code check. An unknown status byte becomes UNSPECIFIED_ERROR, so
        // the packet reports failure and its payload is never read.
        ResponseStatus rspCode = ResponseStatus.fromByte(raw[1]);
        DcprPacket packet = null;
        if (opCode == null) {
            LOG.error("create unexpected DCPR op code", raw[0]);
            return null;
        }
        // Set and get replies for the same setting share one class and are parsed the same way.
        switch (opCode) {
            case SET_BACKLIGHT:
            case GET_BACKLIGHT:
                packet = new BacklightPacket(raw, rspCode);
                break;
            case SET_COLOR_INVERTED:
            case GET_COLOR_INVERTED:
                packet = new ColorInvertedPacket(raw, rspCode);
                break;
            case SET_PAGE:
            case GET_PAGE:
                // The page byte's position is passed in; here it is byte 2, like the other
                // replies.
                packet = new PageIndexPacket(raw, 2, rspCode);
                break;
            case SET_DATE:
            case GET_DATE:
                packet = new DatePacket(raw, rspCode);
                break;
            case SET_DATE_DISPLAY_OPTIONS:
            case GET_DATE_DISPLAY_OPTIONS:
                packet = new DateDisplayOptionsPacket(raw, rspCode);
                break;
            case GET_CONFIG_VERSIONS:
                packet = new ConfigVersionsPacket(raw, rspCode);
                break;
            case SET_AUTO_PAGE_SCROLL:
                packet = new AutoPageScrollPacket(rspCode);
                break;
            case SET_SLEEP_ON_DISCONNECT:
            case GET_SLEEP_ON_DISCONNECT:
                packet = new SleepOnDisconnectPacket(raw, rspCode);
                break;
            case PLAY_SOUND:
                packet = new PlaySoundPacket(raw, rspCode);
                break;
            // Op codes that DcpOpCode knows but that have no case here are logged, and null is
            // returned.
            default:
                LOG.error("create unexpected DCPR op code", opCode);
                break;
        }
        return packet;
    }
}

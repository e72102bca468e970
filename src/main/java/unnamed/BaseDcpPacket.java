/*
 * Turns a display characteristic into a typed packet by mapping its opcode to a DcpOpCode and
 * picking a subclass from that. The whole value bytes go to the chosen constructor, which reads
 * fields at fixed offsets. Unknown or unhandled opcodes are logged and give null, so callers must
 * null-check the result.
 */
package unnamed;

public abstract class BaseDcpPacket extends Packet {

    private static final Logger LOG = new Logger("DCP_Packet");

    public BaseDcpPacket(PacketType packetType) {
        super(packetType);
    }

    public static BaseDcpPacket parse(BleCharacteristic raw) {

        byte[] payload = raw.getValueBytes();
        DcpOpCode op = DcpOpCode.fromCode(raw.getOpcode());

        BaseDcpPacket pkt;
        // fromCode gives null for any byte not in the table, so this check must come before the
        // switch; a null enum in a switch would throw.
        if (op == null) {
            LOG.error("create unexpected DCP op code", raw.getOpcode());
            return null;
        }
        switch (op) {
            case DISPLAY_STATE:
                pkt = new DisplayStatePacket(payload);
                break;
            case SET_PAGE:
                // A SET_PAGE frame is always built with page argument 1 and SUCCESS, whatever the
                // payload holds.
                pkt = new PageIndexPacket(payload, 1, ResponseStatus.SUCCESS);
                break;
            case RESPONSE:
                pkt = DcprPacket.parse(payload);
                break;
            // Covers known codes with no packet class here, including NULL (code 0), so these are
            // logged and give null.
            default:
                LOG.error("create unexpected DCP op code", op);
                pkt = null;
                break;
        }

        return pkt;
    }
}

/*
 * Base for event packets and their dispatcher. parse reads an event-code byte and picks the
 * subclass for it, and that subclass reads the rest from the same reader. A None code and an
 * unknown byte both yield null, so callers must check the result.
 */
package unnamed;

public class TxcpePacket extends TxcpPacket {

    private static final Logger logger = new Logger("TXCPE_Packet");

    protected TxcpePacket(PacketType packetType) {
        super(packetType);
    }

    /**
     * The reader stands after the packet-type byte that TxcpPacket.decode read: the event code
     * comes next, and each subclass reads what follows it.
     */
    public static TxcpePacket parse(ByteReader rd) {

        // readUint8 gives a value from 0 to 255. The cast to byte matches both fromCode's
        // parameter and the byte-derived map keys, so a value such as 0x65 finds ActivityPart.
        final byte code = (byte) rd.readUint8();
        final TxcpeEventCode eventCode = TxcpeEventCode.fromCode(code);

        TxcpePacket pkt = null;

        // An unknown code is logged and parsing stops there, while None returns null without a log
        // entry.
        if (eventCode == null)
            logger.error("create invalid event code", code);
        else
            switch (eventCode) {
                case None:
                    break;
                case ActivityStarted:
                    pkt = new TxcpeActivityStartedPacket(rd);
                    break;
                case ActivityEnded:
                    pkt = new TxcpeActivityEndedPacket(rd);
                    break;
                case SummariesPart:
                    pkt = new TxcpeSummariesPartPacket(rd);
                    break;
                case ActivityPart:
                    pkt = new TxcpeActivityPartPacket(rd);
                    break;
                case DumpPart:
                    pkt = new TxcpeDumpPartPacket(rd);
                    break;
                // Reached only if TxcpeEventCode gains a constant that has no case here.
                default:
                    throw new AssertionError("Unexpected event code " + eventCode);
            }

        return pkt;
    }
}

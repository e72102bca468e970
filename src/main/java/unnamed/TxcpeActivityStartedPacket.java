/*
 * Decodes an activity-started event. The format byte is read first and passed, with the same
 * reader, to SessionSummary.createCurrentSession, which builds the summary from the bytes that
 * follow.
 */
package unnamed;

public final class TxcpeActivityStartedPacket extends TxcpePacket {

    private final int format;
    public final SessionSummary summary;

    public TxcpeActivityStartedPacket(ByteReader rd) {
        super(PacketType.TXCPE_ActivityStartedPacket);

        this.format = rd.readUint8();
        this.summary = SessionSummary.createCurrentSession(this.format, rd);

    }

    @Override
    final public String toString() {
        return "TXCPE_ActivityStartedPacket [format=" + format + ", summary=" + summary + "]";
    }
}

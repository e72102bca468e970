/*
 * Holds one numbered chunk of a dump: a one-byte sequence number, then the rest of the packet read
 * without a check. The activity and summary parts, by contrast, set data to null when nothing
 * remains.
 */
package unnamed;

import java.util.Arrays;

public final class TxcpeDumpPartPacket extends TxcpePacket {

    private final int sequenceNumber;
    private final byte[] data;

    public TxcpeDumpPartPacket(ByteReader rd) {
        super(PacketType.TXCPE_DumpPartPacket);

        this.sequenceNumber = rd.readUint8();
        this.data = rd.readRemaining();

    }

    @Override
    final public String toString() {
        return "TXCPE_DumpPartPacket [sequenceNumber=" + sequenceNumber + ", data=" + Arrays.toString(data) + "]";
    }
}

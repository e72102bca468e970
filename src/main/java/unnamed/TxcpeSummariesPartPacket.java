/*
 * Holds one numbered chunk of summaries: a one-byte sequence number, then all remaining bytes as
 * data. When nothing follows the number, data is null rather than an empty array.
 */
package unnamed;

import java.util.Arrays;

public final class TxcpeSummariesPartPacket extends TxcpePacket {

    public final int sequenceNumber;
    public final byte[] data;

    public TxcpeSummariesPartPacket(ByteReader rd) {
        super(PacketType.TXCPE_SummariesPartPacket);
        sequenceNumber = rd.readUint8();

        if (rd.remaining() > 0) {
            data = rd.readRemaining();
        } else {
            data = null;
        }
    }

    @Override
    final public String toString() {
        return "TXCPE_SummariesPartPacket [sequenceNumber=" + sequenceNumber + ", data=" + Arrays.toString(data) + "]";
    }
}

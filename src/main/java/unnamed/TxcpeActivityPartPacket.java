/*
 * Carries one numbered chunk of activity data: a one-byte sequence number, limited to 0 to 255,
 * followed by every remaining byte of the packet. When nothing follows the number, data is null
 * rather than an empty array.
 */
package unnamed;

import java.util.Arrays;

public final class TxcpeActivityPartPacket extends TxcpePacket {

    public final int sequenceNumber;
    public final byte[] data;

    public TxcpeActivityPartPacket(ByteReader rd) {
        super(PacketType.TXCPE_ActivityPartPacket);
        sequenceNumber = rd.readUint8();
        if (rd.remaining() > 0) {
            data = rd.readRemaining();
        } else {
            data = null;
        }
    }

    @Override
    final public String toString() {
        return "TXCPE_ActivityPartPacket [sequenceNumber=" + sequenceNumber + ", data=" + Arrays.toString(data) + "]";
    }
}

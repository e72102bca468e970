/*
 * Builds a get-activity request from a timestamp and decodes its reply. The reply always gives a
 * start time; a format byte and a 32-bit size follow only when the response code signals success,
 * and both are -1 otherwise.
 */
package unnamed;

public final class TxcprGetActivityPacket extends ResponsePacket {

    public final Timestamp2 startTime;
    public final int format;
    public final long size;

    public TxcprGetActivityPacket(ResponseCode2 rspCode, ByteReader rd) {
        super(PacketType.TXCPR_GetActivityPacket, rspCode);

        this.startTime = Timestamp2.fromSeconds(rd.readUint32());

        if (isSuccess()) {
            this.format = rd.readUint8();
            this.size = rd.readUint32();
        } else {
            this.format = -1;
            this.size = -1;
        }

    }

    @Override
    final public String toString() {
        return "TXCPR_GetActivityPacket [startTime=" + startTime + ", format=" + format + ", size=" + size + ", getRspCode()=" + responseCode + "]";
    }

    public static byte[] buildRequest(TimestampSource timestampSource) {
        // The seconds are packed low byte first, and only the lowest 32 bits are kept. For
        // example, 0x12345678 becomes 0x78, 0x56, 0x34, 0x12 after the op code.
        long startTime2 = (long) timestampSource.getTimestamp().seconds();

        return new byte[] {
                OpCode.GetActivity.code,
                (byte)startTime2,
                (byte)(startTime2>>8),
                (byte)(startTime2>>16),
                (byte)(startTime2>>24)
        };
    }

}

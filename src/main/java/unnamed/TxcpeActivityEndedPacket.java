/*
 * Decodes an activity-ended event from six bytes in order: a 32-bit start time in seconds, a
 * one-byte close reason and a one-byte save state, each mapped through its enum's fromCode.
 */
package unnamed;

public final class TxcpeActivityEndedPacket extends TxcpePacket {

    public final Timestamp2 startTime;
    public final OperatingMode activityCloseReason;
    public final RecordingMode activitySaveState;

    public TxcpeActivityEndedPacket(ByteReader rd) {
        super(PacketType.TXCPE_ActivityEndedPacket);
        startTime = Timestamp2.fromSeconds(rd.readUint32());
        activityCloseReason = OperatingMode.fromCode(rd.readUint8());
        activitySaveState = RecordingMode.fromCode(rd.readUint8());
    }

    @Override
    final public String toString() {
        return "TXCPE_ActivityEndedPacket [startTime=" + startTime + ", activityCloseReason=" + activityCloseReason
                + ", activitySaveState=" + activitySaveState + "]";
    }

}

/*
 * Decodes a motion packet. A flags byte says which optional fields follow, then an activity-type
 * byte is read, then the optional fields come in a fixed order. The remainder goes to the
 * activity-specific parser chosen by the type. Fields that are skipped must still be read, so the
 * reader lands on the first byte of the activity details. Numeric fields that were not sent hold
 * -1.
 */
package unnamed;

public final class MamPacket extends Packet {

    private static final Logger logger = new Logger("MAM_Packet");

    public final boolean hasMotionInfo;
    public final boolean hasTapDetect;
    public final MeasureMode activityType;
    public final int motionCount;
    public final int motionCountMax;
    public final int lastMotionEventTime;
    public final int tapDetectEventCounter;
    public final MamActivityInfo activityInfo;

    public MamPacket(ByteReader rd) {
        super(PacketType.MAM_Packet);

        // Example: flags1 0x0B sets bits 1, 2 and 8. After the type byte the reader takes flags2,
        // a two-byte motion count, a two-byte event time and a one-byte tap counter, then the
        // activity details.
        final int flags1 = rd.readUint8();

        final boolean isCurrentActivity = (flags1 & 1) > 0;
        hasMotionInfo = (flags1 & 2) > 0;
        final boolean motionCountIs1Byte = (flags1 & 4) > 0;
        hasTapDetect = (flags1 & 8) > 0;
        final boolean isActivityEventMarker = (flags1 & 16) > 0;
        final boolean largeSportDataEvents = (flags1 & 32) > 0;
        final boolean isValidUtcOffset = (flags1 & 64) > 0;
        final boolean activityIsBeingCombinedWithFollowingActivity = (flags1 & 128) > 0;

        activityType = MeasureMode.fromCode(rd.readUint8());

        if (isCurrentActivity) {
            // flags2
            rd.readUint8();
        }

        if (hasMotionInfo) {

            // Bit 4 narrows the count to one byte, and motionCountMax records the largest value
            // that width can hold: 255 for one byte, 65535 for two.
            if (motionCountIs1Byte) {
                motionCount = rd.readUint8();
                motionCountMax = 255;
            } else {
                motionCount = rd.readUint16();
                motionCountMax = 65535;
            }
            lastMotionEventTime = rd.readUint16();
        } else {
            // -1 marks the motion fields as not sent; the unsigned reads never produce a negative
            // value.
            motionCount = -1;
            motionCountMax = -1;
            lastMotionEventTime = -1;
        }

        if (hasTapDetect) {
            tapDetectEventCounter = rd.readUint8();
        } else {
            tapDetectEventCounter = -1;
        }

        // This block and the three after it only advance the reader. Their order must follow the
        // flag bits, or the activity details would start at the wrong byte.
        if (isActivityEventMarker) {
            // marker
            rd.readUint8();
        }

        if (largeSportDataEvents) {
            // numLogicalSportDataEvents
            rd.readUint8();
        }

        if (isValidUtcOffset) {
            // utcOffset
            rd.readUint16();
        }

        if (activityIsBeingCombinedWithFollowingActivity) {
            // timeToFirstContinuingActivityEvent
            rd.readUint16();
        }

        // NONE, INVALID and SWIMMING have no detail parser. For them activityInfo is null, and any
        // bytes that follow are left unread.
        switch (activityType) {
        case NONE:
        case INVALID:
        case SWIMMING:
            activityInfo = null;
            logger.error("Unexpected activityType", activityType);
            break;
        case INDOOR_CYCLING:
        case CYCLING:
            activityInfo = new MamCyclingInfo(activityType, rd);
            break;
        case RUNNING:
            activityInfo = new MamRunningInfo(activityType, rd);
            break;
        case X_COUNTING:
            activityInfo = new MamXCountInfo(activityType, rd);
            break;
        // Reached only if MeasureMode gains a constant that is not listed here.
        default:
            throw new AssertionError("Unexpected enum contant " + activityType);
        }

    }

    @Override
    final public String toString() {
        return "MAM_Packet [activityInfo=" + activityInfo + ", lastMotionEventTime=" + lastMotionEventTime
                + ", motionCount=" + motionCount + ", tapDetectEventCounter=" + tapDetectEventCounter + "]";
    }
}

/*
 * Parses running details from a flags byte and the fields it selects, read in this order: three
 * signed 32-bit jerk sums if bit 1 is set, a 16-bit ground contact time if bit 2 is set, and a
 * 16-bit vertical oscillation if bit 4 is set. A field that was not sent is -1. The has flags let
 * callers tell a sent value from that marker, since a signed jerk sum can itself be -1.
 */
package unnamed;

public final class MamRunningInfo extends MamActivityInfo {
    public final boolean hasJerk;
    public final boolean hasGroundContact;
    public final boolean hasVerticalOscillation;
    private final boolean isRunning;
    public final int accumSquaredJerkX;
    public final int accumSquaredJerkY;
    public final int accumSquaredJerkZ;
    public final int accumGroundContactTimeMs;
    public final int accumVerticalOscillationMm;

    public MamRunningInfo(MeasureMode activityType, ByteReader rd) {
        super(activityType);

        int flags = rd.readUint8();

        hasJerk = (flags & 1) > 0;
        hasGroundContact = (flags & 2) > 0;
        hasVerticalOscillation = (flags & 4) > 0;
        // Bit 0x80 is only a state flag and adds no bytes to the read.
        isRunning = (flags & 0x80) > 0;

        // Example: flags 0x83 means 12 bytes of jerk sums followed by 2 bytes of ground contact;
        // isRunning is true and oscillation is absent.
        if (hasJerk) {
            accumSquaredJerkX = rd.readInt32();
            accumSquaredJerkY = rd.readInt32();
            accumSquaredJerkZ = rd.readInt32();
        } else {
            accumSquaredJerkX = -1;
            accumSquaredJerkY = -1;
            accumSquaredJerkZ = -1;
        }
        if (hasGroundContact) {
            accumGroundContactTimeMs = rd.readUint16();
        } else {
            accumGroundContactTimeMs = -1;
        }
        if (hasVerticalOscillation) {
            accumVerticalOscillationMm = rd.readUint16();
        } else {
            accumVerticalOscillationMm = -1;
        }

    }

    @Override
    final public String toString() {
        return "MAM_RunningInfo [isRunning=" + isRunning + ", accumSquaredJerkX=" + accumSquaredJerkX
                + ", accumSquaredJerkY=" + accumSquaredJerkY + ", accumSquaredJerkZ=" + accumSquaredJerkZ
                + ", accumGroundContactTimeMs=" + accumGroundContactTimeMs + ", accumVerticalOscillationMm="
                + accumVerticalOscillationMm + "]";
    }
}

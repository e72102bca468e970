/*
 * Parses cycling details from a flags byte followed by optional fields. Each field is present only
 * when its flag bit is set, and they are read in bit order: trunk angle, rider position, sitting
 * time, standing time. An absent number is null and an absent position is NOT_AVAILABLE.
 */
package unnamed;

public final class MamCyclingInfo extends MamActivityInfo {

    private final Angle instantTrunkAngle;
    private final SitStandState instantRiderPosition;
    private final Integer accumSittingTimeSec;
    private final Integer accumStandingTimeSec;

    public MamCyclingInfo(MeasureMode activityType, ByteReader rd) {
        super(activityType);

        // Example: flags 0x05 sets bits 1 and 4, so the reader takes a two-byte angle and then a
        // one-byte sitting time; position and standing time stay absent.
        final int flags = rd.readUint8();

        final boolean hasInstantTrunkAngle = (flags & 1) > 0;
        final boolean hasInstantRiderPosition = (flags & 2) > 0;
        final boolean hasAccumSittingTimeSec = (flags & 4) > 0;
        final boolean hasAccumStandingTimeSec = (flags & 8) > 0;

        if (hasInstantTrunkAngle) {
            instantTrunkAngle = Angle.fromValue(rd.readUint16());
        } else {
            instantTrunkAngle = null;
        }
        if (hasInstantRiderPosition) {
            instantRiderPosition = SitStandState.fromCode(rd.readUint8());
        } else {
            instantRiderPosition = SitStandState.NOT_AVAILABLE;
        }
        // Both accumulated times are single bytes, so each stays within 0 to 255.
        if (hasAccumSittingTimeSec) {
            accumSittingTimeSec = rd.readUint8();
        } else {
            accumSittingTimeSec = null;
        }
        if (hasAccumStandingTimeSec) {
            accumStandingTimeSec = rd.readUint8();
        } else {
            accumStandingTimeSec = null;
        }
    }

    @Override
    final public String toString() {
        return "MAM_CyclingInfo [instantTrunkAngle=" + instantTrunkAngle + ", instantRiderPosition="
                + instantRiderPosition + ", accumSittingTimeSec=" + accumSittingTimeSec + ", accumStandingTimeSec="
                + accumStandingTimeSec + "]";
    }
}

/*
 * Parses counting-activity details from a flags byte whose masks 1, 2, 4 and 8 each gate one
 * field. The fields that are present are read in mask order: three 16-bit times, then a one-byte
 * orientation. A missing time is -1 and a missing orientation is null.
 */
package unnamed;

public final class MamXCountInfo extends MamActivityInfo {

    public final int accumMovingTime1024s;
    public final int accumCorrectPosTime1024s;
    public final int accumIncorrectPosTime1024s;
    public final DeviceOrientation deviceOrientation;

    protected MamXCountInfo(MeasureMode activityType, ByteReader rd) {
        super(activityType);
        // Each hasFlag result gates one read below. The reads must stay in this order, because the
        // fields share one stream and moving a read would shift every later value.
        final int flags = rd.readUint8();
        final boolean hasAccumMovingTime = ByteUtils2.hasFlag(flags, 1);
        final boolean hasAccumCorrectPosTime = ByteUtils2.hasFlag(flags, 2);
        final boolean hasAccumIncorrectPosTime = ByteUtils2.hasFlag(flags, 4);
        final boolean hasDeviceOrientation = ByteUtils2.hasFlag(flags, 8);

        if (hasAccumMovingTime) {
            accumMovingTime1024s = rd.readUint16();
        } else {
            accumMovingTime1024s = -1;
        }
        if (hasAccumCorrectPosTime) {
            accumCorrectPosTime1024s = rd.readUint16();
        } else {
            accumCorrectPosTime1024s = -1;
        }
        if (hasAccumIncorrectPosTime) {
            accumIncorrectPosTime1024s = rd.readUint16();
        } else {
            accumIncorrectPosTime1024s = -1;
        }
        if (hasDeviceOrientation) {
            deviceOrientation = DeviceOrientation.fromCode(rd.readUint8());
        } else {
            deviceOrientation = null;
        }

    }

    @Override
    final public String toString() {
        return "MAM_XCountInfo [accumMovingTime_1024s=" + accumMovingTime1024s
                + ", accumCorrectPosTime_1024s=" + accumCorrectPosTime1024s
                + ", accumIncorrectPosTime_1024s=" + accumIncorrectPosTime1024s
                + ", deviceOrientation=" + deviceOrientation + "]";
    }
}

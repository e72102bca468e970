/*
 * Builds a calibration request for one activity type and decodes its reply. The type and part
 * bytes are read whatever the response code is, but the calibration bytes are read only on
 * success.
 */
package unnamed;

import java.util.Arrays;

public final class TxcprGetActivityCalibrationPacket extends ResponsePacket {

    public final MeasureMode activityType;
    public final int part;
    public final byte[] data;

    public TxcprGetActivityCalibrationPacket(ResponseCode2 rspCode, ByteReader rd) {
        super(PacketType.TXCPR_GetActivityCalibrationPacket, rspCode);

        activityType = MeasureMode.requireFromCode(rd.readUint8());
        part = rd.readUint8();

        // On failure data is null and any bytes after part stay unread.
        if (isSuccess()) {
            data = rd.readRemaining();
        } else {
            data = null;
        }
    }

    @Override
    final public String toString() {
        return "TXCPR_GetActivityCalibrationPacket [activityType=" + activityType + ", part=" + part + ", data="
                + Arrays.toString(data) + ", getRspCode()=" + responseCode + "]";
    }

    /**
     * The request has three bytes: the op code, the activity type's code and a fixed 1.
     */
    public static byte[] buildRequest(MeasureMode activityType) {
        return new byte[] {
                OpCode.GetActivityCalibration.code,
                activityType.code,
                1
        };
    }
}

/*
 * Converts the device clock between a Calendar and the wire format. Values are seconds counted
 * from the device epoch plus a time-zone offset in seconds. Parsing reads a reply. buildSetDate
 * writes a 10-byte request.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public final class DatePacket extends DcprPacket {
    private final Calendar date;

    public DatePacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_DatePacket, rspCode);
        if (isSuccess()) {
            // Seconds come from reply bytes 3–6 and the offset from bytes 7–10, one byte later
            // than the positions buildSetDate writes them at.
            long epochSeconds = ByteUtils3.toUnsignedLong(value[3], value[4], value[5], value[6]);
            long timezoneOffsetSeconds = ByteUtils3.toUnsignedLong(value[7], value[8], value[9], value[10]);
            TimeZone timezone = TimeZone.getDefault();
            // The offset is scaled to milliseconds: 3600 seconds becomes 3,600,000 ms.
            timezone.setRawOffset((int) (1000 * timezoneOffsetSeconds));
            this.date = Calendar.getInstance(timezone);
            // the device counts seconds from 2001-01-01 00:00 UTC
            this.date.setTimeInMillis((1000 * epochSeconds) + 978307200000L);
            return;
        }
        this.date = null;
    }

    @Override
    public final String toString() {
        return "DCPR_DatePacket [date=" + this.date + ", getRspCode()=" + this.rspCode + "]";
    }

    public static byte[] buildSetDate(Calendar arg) {
        // 978307200000 ms is the gap between the Java epoch and the device epoch. A time of
        // 978307300000 ms gives 100.
        long seconds = (arg.getTimeInMillis() - 978307200000L) / 1000;
        // getOffset(long) includes any daylight saving in effect at that instant; +7200000 ms
        // becomes 7200.
        long seconds2 = arg.getTimeZone().getOffset(arg.getTimeInMillis()) / 1000;
        // Layout: op code, a zero byte, four bytes of seconds, then four bytes of offset.
        byte[] cmd = new byte[10];
        cmd[0] = DcpOpCode.SET_DATE.code;
        cmd[1] = 0;
        // Each value is written lowest byte first, and anything above 32 bits is dropped.
        cmd[2] = (byte) seconds;
        cmd[3] = (byte) (seconds >> 8);
        cmd[4] = (byte) (seconds >> 16);
        cmd[5] = (byte) (seconds >> 24);
        cmd[6] = (byte) seconds2;
        cmd[7] = (byte) (seconds2 >> 8);
        cmd[8] = (byte) (seconds2 >> 16);
        cmd[9] = (byte) (seconds2 >> 24);
        return cmd;
    }

}

/*
 * Parses a display-options reply. Bytes 2 to 5, in order, hold the date format, time format, first
 * day of week and watchface style. Each byte is mapped through that enum's fromValue. A failed
 * reply sets all four fields to null.
 */
package unnamed;

public final class DateDisplayOptionsPacket extends DcprPacket {
    private static final Logger LOG = new Logger("DCPR_DateDisplayOptionsPacket");
    public final DateFormat2 dateFormat;
    public final DayOfWeek startDayOfWeek;
    public final TimeFormat timeFormat;
    public final WatchfaceStyle watchfaceStyle;

    public DateDisplayOptionsPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_DateDisplayOptionsPacket, rspCode);
        if (isSuccess()) {
            // -1 is the fallback for each byte the array lacks. Reads run in order and stop at the
            // first missing index, and the exception is logged, not rethrown. A 4-byte array
            // therefore fills dateFormat and timeFormat, and the other two look up -1.
            int dateFormatInt = -1;
            int timeFormatInt = -1;
            int startDayOfWeekInt = -1;
            int watchfaceStyleInt = -1;
            try {
                dateFormatInt = value[2] & 0xFF;
                timeFormatInt = value[3] & 0xFF;
                startDayOfWeekInt = value[4] & 0xFF;
                watchfaceStyleInt = value[5] & 0xFF;
            } catch (ArrayIndexOutOfBoundsException e) {
                LOG.error(e.getMessage());
            }
            // fromValue returns null for -1 or any unmapped byte, so each field can be null even
            // when the reply succeeded.
            this.dateFormat = DateFormat2.fromValue(dateFormatInt);
            this.timeFormat = TimeFormat.fromValue(timeFormatInt);
            this.startDayOfWeek = DayOfWeek.fromValue(startDayOfWeekInt);
            this.watchfaceStyle = WatchfaceStyle.fromValue(watchfaceStyleInt);
            return;
        }
        this.dateFormat = null;
        this.timeFormat = null;
        this.startDayOfWeek = null;
        this.watchfaceStyle = null;
    }

    @Override
    public final String toString() {
        return "DCPR_DateDisplayOptionsPacket [dateFormat=" + this.dateFormat + ", startDayOfWeek=" + this.startDayOfWeek + ", timeFormat=" + this.timeFormat + ", watchfaceStyle=" + this.watchfaceStyle + ", getRspCode()=" + this.rspCode + "]";
    }
}

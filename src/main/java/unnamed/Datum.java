/*
 * An immutable record of one activity sample: time, heart rate, a 7-bit scalar and one flag bit.
 */
package unnamed;

/**
 * One record of an activity downloaded from the device: its time, the heart rate, the 7-bit scalar
 * the device records beside it, and bit 0 of the record's flags.
 */
public final class Datum {

    public final long timeMs;
    public final int heartRateBpm;
    public final int scalar7Nms;
    public final boolean flag;

    Datum(long timeMs, int heartRateBpm, int scalar7Nms, boolean flag) {
        this.timeMs = timeMs;
        this.heartRateBpm = heartRateBpm;
        this.scalar7Nms = scalar7Nms;
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Gives a readable form for logs, listing all four values.
        return "Datum [timeMs=" + timeMs + ", hr=" + heartRateBpm + ", scalar=" + scalar7Nms + ", flag=" + flag + "]";
    }
}

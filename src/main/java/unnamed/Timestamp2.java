/*
 * Immutable point in time as milliseconds since the epoch, with factories from milliseconds,
 * seconds or the current clock, numeric ordering and a date-and-time string formatted with
 * Locale.US.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Timestamp2 implements Comparable {
    public final int compareTo(Object o) {
        Timestamp2 ts = (Timestamp2)o;
        // Long.compare avoids the overflow that subtracting two large millisecond values could
        // cause; a non-Timestamp2 argument throws ClassCastException.
        return Long.compare(this.millis, ts.millis);
    }

    public final long millis;

    private Timestamp2(long epochMillis) {
        millis = epochMillis;
    }

    public final double seconds() {
        return ((double)this.millis) / 1000.0;
    }

    public final boolean equals(Object o) {
        boolean equal = true;
        if (this != o) {
            if (o == null) {
                equal = false;
            } else if (getClass() != o.getClass()) {
                equal = false;
            } else {
                Timestamp2 other = (Timestamp2)o;
                if (this.millis != other.millis) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    public final int hashCode() {
        return (int)(this.millis ^ (this.millis >>> 32)) + 31;
    }

    public final String toString() {
        // A new formatter is created on each call and formats in the default time zone, followed
        // by the raw milliseconds in parentheses.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(this.millis)) + " (" + this.millis + ")";
    }

    public static Timestamp2 fromMillis(long epochMillis) {
        return new Timestamp2(epochMillis);
    }

    public static Timestamp2 fromEpochMillis(long uptimeMillis) {
        // Stores the value unchanged, exactly as fromMillis does.
        return new Timestamp2(uptimeMillis);
    }

    public static Timestamp2 fromSeconds(long epochSeconds) {
        // Seconds are multiplied by 1000, so 90 becomes 90000 ms; inputs beyond about 9.2e15
        // seconds overflow the long.
        return new Timestamp2(epochSeconds * 1000);
    }

    public static Timestamp2 now() {
        return new Timestamp2(System.currentTimeMillis());
    }
}

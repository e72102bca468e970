/*
 * Immutable power in watts, created through fromWatts, with equality and hashing on the raw double
 * bits and a two-decimal text form.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Power {
    public final double watts;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private Power(double watts2) {
        this.watts = watts2;
    }

    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (o == null) {
                z = false;
            } else if (getClass() != o.getClass()) {
                z = false;
            } else {
                Power other = (Power) o;
                if (Double.doubleToLongBits(this.watts) != Double.doubleToLongBits(other.watts)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long j = Double.doubleToLongBits(this.watts);
        // Folds the 64-bit pattern into an int by XORing its high and low halves, then adds 31, so
        // equal instances hash alike.
        return (int) (j ^ (j >>> 32)) + 31;
    }

    public final String toString() {
        // 250 watts prints "250.00 watts"; 0.5 prints ".50 watts".
        return decimalFormat.format(this.watts) + " watts";
    }

    public static Power fromWatts(double watts2) {
        return new Power(watts2);
    }
}

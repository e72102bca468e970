/*
 * Immutable angular velocity stored per second, created from outside only through fromPerMinute,
 * with bit-pattern equality and a two-decimal text form.
 */
package unnamed;

import java.text.DecimalFormat;

public final class AngularVelocity {
    public static final AngularVelocity ZERO = new AngularVelocity(0.0d);

    private final double radiansPerSecond;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private AngularVelocity(double radiansPerSecond) {
        this.radiansPerSecond = radiansPerSecond;
    }

    public final double perMinute(){
        // Converts the stored per-second value back to per minute; fromPerMinute(90) stores 1.5
        // and this returns 90.0.
        return this.radiansPerSecond * 60.0;
    }

    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (o == null) {
                z = false;
            } else if (getClass() != o.getClass()) {
                z = false;
            } else {
                AngularVelocity other = (AngularVelocity) o;
                // Comparing raw bits makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps
                // equals consistent with hashCode.
                if (Double.doubleToLongBits(this.radiansPerSecond) != Double.doubleToLongBits(other.radiansPerSecond)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long j = Double.doubleToLongBits(this.radiansPerSecond);
        return (int) (j ^ (j >>> 32)) + 31;
    }

    public final String toString() {
        // fromPerMinute(90) prints "1.50/sec, 90.00/min"; ZERO prints ".00/sec, .00/min" because
        // the pattern requires no integer digit.
        return decimalFormat.format(this.radiansPerSecond) + "/sec, " + decimalFormat.format(perMinute()) + "/min";
    }

    public static AngularVelocity fromPerMinute(double perMinute) {
        return new AngularVelocity(perMinute / 60.0);
    }
}

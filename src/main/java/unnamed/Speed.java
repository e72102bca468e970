/*
 * Immutable speed stored in meters per second, ordered and compared by its double value, with
 * conversions to and from kilometers per hour.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Speed implements Comparable{
    public static final Speed ZERO = fromMetersPerSecond(0.0);

    public final double metersPerSecond;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private Speed(double metersPerSecond2) {
        this.metersPerSecond = metersPerSecond2;
    }

    public final double kilometersPerHour() {
        // 1 m/s is 3.6 km/h, so 10 m/s returns 36.0.
        return this.metersPerSecond * 3.6d;
    }

    /**
     * Comparable is used as a raw type, so passing anything but a Speed throws ClassCastException.
     */
    public final int compareTo(Object other) {
        Speed otherSpeed = (Speed)other;
        return Double.compare(this.metersPerSecond, otherSpeed.metersPerSecond);
    }

    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (o == null) {
                z = false;
            } else if (getClass() != o.getClass()) {
                z = false;
            } else {
                Speed other = (Speed) o;
                // Double.compare in compareTo treats NaN and signed zeros the same way this bit
                // comparison does, so equals and compareTo agree.
                if (Double.doubleToLongBits(this.metersPerSecond) != Double.doubleToLongBits(other.metersPerSecond)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long j = Double.doubleToLongBits(this.metersPerSecond);
        return (int) (j ^ (j >>> 32)) + 31;
    }

    public final String toString() {
        // 12.5 prints "12.50 mps"; ZERO prints ".00 mps".
        return decimalFormat.format(this.metersPerSecond) + " mps";
    }

    /**
     * Returns a plain double rather than a Speed; 36 km/h gives 10.0.
     */
    public static double toMetersPerSecond(double kilometersPerHour) {
        return kilometersPerHour / 3.6d;
    }

    public static Speed fromMetersPerSecond(double metersPerSecond2) {
        return new Speed(metersPerSecond2);
    }
}

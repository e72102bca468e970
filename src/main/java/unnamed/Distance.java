/*
 * Immutable length stored in meters and created from meters or millimetres; instances are ordered
 * with Double.compare and are equal when their bit patterns match.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Distance implements Comparable {
    public static final Distance ZERO = fromMeters(0.0);

    /**
     * Comparable is used as a raw type, so passing anything but a Distance throws
     * ClassCastException.
     */
    public final int compareTo(Object o) {
        Distance distance = (Distance) o;
        return Double.compare(this.meters, distance.meters);
    }

    private final double meters;

    private static final DecimalFormat oneDecimalFormat = new DecimalFormat("##.#");
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("##.##");
    private static final DecimalFormat meterFormat = new DecimalFormat("#.00");

    private Distance(double meters) {
        this.meters = meters;
    }

    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (o == null) {
                z = false;
            } else if (getClass() != o.getClass()) {
                z = false;
            } else {
                Distance other = (Distance) o;
                // Comparing bit patterns makes NaN equal to itself and 0.0 unequal to -0.0, which
                // matches both hashCode and Double.compare in compareTo.
                if (Double.doubleToLongBits(this.meters) != Double.doubleToLongBits(other.meters)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long j = Double.doubleToLongBits(this.meters);
        return (int) (j ^ (j >>> 32)) + 31;
    }

    public final String toString() {
        // 1234.5 prints "1234.50 meters", and zero prints ".00 meters" because the pattern
        // requires no integer digit.
        return meterFormat.format(this.meters) + " meters";
    }

    public static Distance fromMeters(double meters2) {
        return new Distance(meters2);
    }

    public static Distance fromMillimeters(double millimeters) {
        // fromMillimeters(2500) gives 2.5 meters.
        return new Distance(millimeters / 1000.0d);
    }
}

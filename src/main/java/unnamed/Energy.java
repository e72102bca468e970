/*
 * Immutable amount of energy stored in joules, created from kilojoules, with bit-pattern equality,
 * a matching hash and a two-decimal text form.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Energy {
    public final double joules;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private Energy(double joules) {
        this.joules = joules;
    }

    public final boolean equals(Object o) {
        boolean z = true;
        if (this != o) {
            if (o == null) {
                z = false;
            } else if (getClass() != o.getClass()) {
                z = false;
            } else {
                Energy other = (Energy) o;
                // Comparing bit patterns makes NaN equal to itself and 0.0 unequal to -0.0,
                // consistent with hashCode.
                if (Double.doubleToLongBits(this.joules) != Double.doubleToLongBits(other.joules)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long l = Double.doubleToLongBits(this.joules);
        return (int) (l ^ (l >>> 32)) + 31;
    }

    public final String toString() {
        // 1500 joules prints "1500.00 joules", and 0.5 prints ".50 joules" because the pattern
        // requires no integer digit.
        return decimalFormat.format(this.joules) + " joules";
    }

    public static Energy fromKilojoules(double kilojoules) {
        // fromKilojoules(1.5) stores 1500 joules.
        return new Energy(1000.0 * kilojoules);
    }
}

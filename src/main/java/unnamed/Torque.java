/*
 * Immutable torque in newton-meters, created through fromNewtonMeters, with bit-pattern equality,
 * a matching hash and a two-decimal text form.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Torque {
    private final double newtonMeters;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private Torque(double newtonMeters2) {
        this.newtonMeters = newtonMeters2;
    }

    public final boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj == null) {
                z = false;
            } else if (getClass() != obj.getClass()) {
                z = false;
            } else {
                Torque other = (Torque) obj;
                if (Double.doubleToLongBits(this.newtonMeters) != Double.doubleToLongBits(other.newtonMeters)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public final int hashCode() {
        long j = Double.doubleToLongBits(this.newtonMeters);
        // XORs the two 32-bit halves of the bit pattern and adds 31, so instances that are equal
        // always hash alike.
        return (int) (j ^ (j >>> 32)) + 31;
    }

    public final String toString() {
        // 7.5 prints "7.50 Nm", and 0.25 prints ".25 Nm" because the pattern requires no integer
        // digit.
        return decimalFormat.format(this.newtonMeters) + " Nm";
    }

    public static Torque fromNewtonMeters(double newtonMeters2) {
        return new Torque(newtonMeters2);
    }
}

/*
 * Immutable force in newtons, created only through fromNewtons, with equals and hashCode both
 * based on the double's bit pattern.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Force {
    private final double newtons;

    private static final DecimalFormat decimalFormat;

    static {
        decimalFormat = new DecimalFormat("#.00");
    }

    private Force(double newtons) {
        this.newtons = newtons;
    }

    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (getClass() != obj.getClass()) {
                result = false;
            } else {
                Force that = (Force) obj;
                // Bit comparison makes NaN equal to itself and 0.0 unequal to -0.0, which keeps
                // equals consistent with hashCode.
                if (Double.doubleToLongBits(this.newtons) != Double.doubleToLongBits(that.newtons)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public final int hashCode() {
        long hashValue = Double.doubleToLongBits(this.newtons);
        return (int) (hashValue ^ (hashValue >>> 32)) + 31;
    }

    public final String toString() {
        // Two fixed decimals, so 12.3 prints "12.30 N"; values below 1 lose the leading zero, as
        // in ".50 N".
        return decimalFormat.format(this.newtons) + " N";
    }

    public static Force fromNewtons(double newtons2) {
        return new Force(newtons2);
    }
}

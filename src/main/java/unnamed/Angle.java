package unnamed;

import java.text.DecimalFormat;

/**
 * An angle in degrees, as the sensors report it.
 */
public final class Angle {
    public final double degrees;

    private static final DecimalFormat decimalFormat = new DecimalFormat("#.00");

    private Angle(double degrees) {
        this.degrees = degrees;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Double.doubleToLongBits(this.degrees) == Double.doubleToLongBits(((Angle) o).degrees);
    }

    public final int hashCode() {
        long l = Double.doubleToLongBits(this.degrees);
        return (int) (l ^ (l >>> 32)) + 31;
    }

    public final String toString() {
        return decimalFormat.format(this.degrees) + " degrees";
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(degrees);
    }

    public static Angle of(double degrees) {
        return new Angle(degrees);
    }

    public static Angle fromValue(double degrees) {
        return new Angle(degrees);
    }
}

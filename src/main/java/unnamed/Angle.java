/*
 * Holds an immutable angle in degrees; the three factories are interchangeable and toString prints
 * it with two decimals.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * An angle in degrees, as the sensors report it.
 */
public final class Angle {
    public final double degrees;

    /**
     * Shared by all instances; the pattern always prints two decimals, e.g. 12.5 prints as
     * "12.50".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.00");

    private Angle(double degrees) {
        this.degrees = degrees;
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

/*
 * Immutable temperature in degrees Celsius, created by its public constructor and shown through
 * toString.
 */
package unnamed;

public final class Temperature {
    private final double degreesCelsius;

    public Temperature(double degreesCelsius2) {
        this.degreesCelsius = degreesCelsius2;
    }

    public final String toString() {
        return "Temperature [degreesCelcius=" + this.degreesCelsius + "]";
    }
}

/*
 * Immutable pressure held in newtons per square meter, created through the static factory and
 * printed with its raw value.
 */
package unnamed;

public final class Pressure {
    public final double newtonsPerSquareMeter;

    private Pressure(double newtonsPerMeterSquared) {
        this.newtonsPerSquareMeter = newtonsPerMeterSquared;
    }

    public static Pressure fromNewtonsPerSquareMeter(double newtonsPerMeterSquared) {
        return new Pressure(newtonsPerMeterSquared);
    }

    public final String toString() {
        return "Pressure [newtonPerMeterSquared=" + this.newtonsPerSquareMeter + "]";
    }
}

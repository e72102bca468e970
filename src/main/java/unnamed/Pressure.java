package unnamed;

public final class Pressure {
    public final double newtonsPerSquareMeterigm;

    /**
     * The value is kept exactly as given in newtons per square meter. Nothing checks it, so
     * negative or NaN values pass through.
     */
    private Pressure(double newtonsPerMeterSquared) {
        this.newtonsPerSquareMeterigm = newtonsPerMeterSquared;
    }

    public static Pressure fromNewtonsPerSquareMeterigm(double newtonsPerMeterSquared) {
        return new Pressure(newtonsPerMeterSquared);
    }

    public final String toString() {
        return "Pressure [newtonPerMeterSquared=" + this.newtonsPerSquareMeterigm + "]";
    }
}

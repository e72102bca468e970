/*
 * Computes a Distance from two pressures as ((second / first)^0.19022 − 1) × 45100 meters, so
 * equal pressures give zero.
 */
package unnamed;

public final class PressureAltitude {
    public static final Pressure SEA_LEVEL_PRESSURE = Pressure.fromNewtonsPerSquareMeter(101325.0d);

    public static Distance altitudeFromPressure(Pressure pressure, Pressure pressure2) {
        double value = pressure.newtonsPerSquareMeter;
        return Distance.fromMeters((Math.pow(pressure2.newtonsPerSquareMeter / value, 0.19022d) - 1.0d) * 45100.0d);
    }
}

/*
 * Immutable values of one resistance level: power-curve coefficients, its slope range and display
 * name.
 */
package unnamed;

/**
 * One resistance level of an equipment model (res/raw/equipment_level_<model>.json): the power
 * curve's coefficients, the slope range (a, b] that the level covers, and its short name.
 */
public class EquipmentLevel {
    /** Power curve: cubic * v^3 + quadratic * v^2 + linear * v from speed, or cubic * c^2 + quadratic * c from cadence. */
    public final float cubicCoefficient;
    public final float quadraticCoefficient;
    public final float linearCoefficient;
    /**
     * The level's number, as set by the caller.
     */
    public final int level;
    /** Lower (exclusive) and upper (inclusive) slope of the level. */
    public final float a;
    public final float b;
    public final String message;

    /**
     * slopeMax comes before slopeMin here, while a holds the lower bound; a level for slopes above
     * 2 up to 4 is built with slopeMax 4 and slopeMin 2.
     */
    public EquipmentLevel(float cubicCoefficient, float quadraticCoefficient, float linearCoefficient, int level,
            float slopeMax, float slopeMin, String message) {
        this.cubicCoefficient = cubicCoefficient;
        this.quadraticCoefficient = quadraticCoefficient;
        this.linearCoefficient = linearCoefficient;
        this.level = level;
        // The minimum goes to a and the maximum to b, matching the (a, b] range.
        this.a = slopeMin;
        this.b = slopeMax;
        this.message = message;
    }
}

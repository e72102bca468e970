/*
 * Holds one wheel size: its circumference, a type label and an ISO code that is null when the
 * source entry has none.
 */
package unnamed;

public final class WheelCircumference {
    public float circumference = 0.0F;
    public String type = null;
    public String isoCode = null;

    public WheelCircumference(float w, String t, String i) {
        this.circumference = w;
        this.type = t;
        this.isoCode = i;
    }
}

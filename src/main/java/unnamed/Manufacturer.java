/*
 * Maps a numeric manufacturer id read from a sensor to a constant by a linear search over
 * values(), falling back to UNKNOWN.
 */
package unnamed;

/**
 * ANT+ manufacturer ids that sensors report in their common pages.
 */
public enum Manufacturer {
    GARMIN(1),
    SRM(6),
    QUARQ(7),
    SARIS(9),
    DYNASTREAM(15),
    SUUNTO(23),
    WAHOO_FITNESS(32),
    CONCEPT2(40),
    /**
     * UNKNOWN's -1 lies outside the listed ids, so fromId(-1) also ends at UNKNOWN.
     */
    UNKNOWN(-1);

    public final int id;

    Manufacturer(int id) {
        this.id = id;
    }

    /** An id not listed gives UNKNOWN. */
    public static Manufacturer fromId(int id) {
        for (Manufacturer manufacturer : values()) {
            if (manufacturer.id == id) {
                return manufacturer;
            }
        }
        return UNKNOWN;
    }
}

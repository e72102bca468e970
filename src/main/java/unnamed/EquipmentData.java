/*
 * Mutable holder of one BH machine reading, filled field by field from a data frame.
 */
package unnamed;

/**
 * One reading of a BH machine, as its data frame carries it. speed is in km/h, or in mph when the
 * link's units are miles.
 */
public class EquipmentData {
    public double speed;
    public int cadence;
    public int heartRate;
    public short power;
    /**
     * power and calories are shorts, as the frame carries them.
     */
    public short calories;
}

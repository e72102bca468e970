/*
 * Ties each sport to the two string resource ids that label its cadence and its speed, which the
 * constructor stores in public final fields that are read directly.
 */
package unnamed;

/**
 * The units that the player shows for a sport's cadence and speed.
 */
public enum Sport {
    CYCLING(StringResources2.cadence_unit_cycling, StringResources2.speed_unit_cycling),
    RUNNING(StringResources2.cadence_unit_running, StringResources2.speed_unit_running),
    ROWING(StringResources2.cadence_unit_rowing, StringResources2.speed_unit_rowing);

    public final int cadenceUnitRes;
    public final int speedUnitRes;

    Sport(int cadenceUnitRes, int speedUnitRes) {
        this.cadenceUnitRes = cadenceUnitRes;
        this.speedUnitRes = speedUnitRes;
    }
}

/*
 * Names the sports by the workout kind codes of PluginState, so a reported code can be compared
 * with these constants directly; the private constructor forbids instances.
 */
package unnamed;

/**
 * A sport as EquipmentManager.getDeviceType reports it and a video's info names it: the workout kind
 * codes of PluginState.
 */
public final class SportType {
    public static final int CYCLING = PluginState.BIKE;
    public static final int TREADMILL = PluginState.TREADMILL;
    public static final int ROWING = PluginState.ROWER;
    public static final int TRAIL_RUNNING = PluginState.ELLIPTICAL;
    public static final int RUNNING = PluginState.FOOTPOD;

    private SportType() {
    }
}

/*
 * Latest BatteryData and cached model check; BatteryManager synchronizes on this instance.
 */
package unnamed;

final class BatteryState {
    BatteryData data;
    Boolean powerMode;
}

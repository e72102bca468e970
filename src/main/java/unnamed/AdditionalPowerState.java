/*
 * Whether an additional power source is absent, connected or disconnected.
 */
package unnamed;

public enum AdditionalPowerState {

    NO_ADDITIONAL_POWER,
    POWER_CONNECTED,
    POWER_DISCONNECTED

}

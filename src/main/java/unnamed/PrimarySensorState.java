/*
 * Whether the primary sensor profile is absent, connected or disconnected.
 */
package unnamed;

public enum PrimarySensorState {

    NO_PROFILE,
    PRIMARY_CONNECTED,
    PRIMARY_DISCONNECTED

}

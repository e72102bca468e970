/*
 * Latches that record whether a positive cadence or speed reading has arrived.
 */
package unnamed;

/**
 * Track flags.
 */
final class SensorFlags {

    boolean cadenceSeen = false;

    boolean speedSeen = false;

}

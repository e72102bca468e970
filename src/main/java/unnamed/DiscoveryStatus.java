/*
 * Possible outcomes of a discovery attempt: SUCCESS, or why it did not succeed.
 */
package unnamed;

public enum DiscoveryStatus {
    SUCCESS,
    HARDWARE_NOT_SUPPORTED,
    DISCOVERY_ALREADY_IN_PROGRESS,
    HARDWARE_NOT_ENABLED,
    FAILED,
}

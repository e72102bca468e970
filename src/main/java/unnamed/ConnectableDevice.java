/*
 * Declares no members of its own; it only extends CapabilityData.
 */
package unnamed;

public interface ConnectableDevice extends CapabilityData {
}

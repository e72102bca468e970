/*
 * Declares no members of its own; it only extends CapabilityData.
 */
package unnamed;

public interface ConnectableSensor extends CapabilityData {
}

/*
 * Marker subtype of CapabilityData with no members of its own.
 */
package unnamed;

public interface WheelDataType extends CapabilityData {
}

/*
 * Adds the list of found DataPageType capabilities to a CapabilityHandler.
 */
package unnamed;

import java.util.Collection;

/**
 * A helper that decodes a device's packets and offers the capabilities it found.
 */
public interface CapabilityData extends CapabilityHandler {

	Collection<DataPageType> getCapabilities();
}

/*
 * Mutable discovery data of one DeviceDiscoverer, which synchronizes on this object when reading
 * or changing it.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

final class DiscoveryState {

	/**
	 * Null while discovery is stopped; posted callbacks check it first.
	 */
	FirmwareWriteListener listener;

	Set<ConnectionParams> discoveredDevices;
	Set<ConnectionParams> lostDevices;
	final DeviceDiscoverer discoverer;

	DiscoveryState(DeviceDiscoverer paramDiscoveryService) {
		this.discoverer = paramDiscoveryService;
		this.discoveredDevices = new HashSet<>();
		this.lostDevices = new HashSet<>();
	}
}

package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Callers lock this object before touching the set.
 */
final class ConnectionSet {
	final Set<SensorConnection> connections = new HashSet<>();
}

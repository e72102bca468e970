package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Shared state of a {@link CharacteristicHelper}. */
public final class HelperState {

	final CharacteristicHelper owner;

	/** Capabilities registered so far. */
	final Set<DataPageType> capabilities;

	/** Whether the helper is enabled. */
	public boolean enabled;

	HelperState(final CharacteristicHelper owner) {
		this.owner = owner;
		capabilities = new HashSet<>();
		// Helpers start enabled, so enable() logs only after something has set this to false.
		enabled = true;
	}

}

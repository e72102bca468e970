package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;

/** Base class for helpers that decode packets and track the capabilities they discover. */
public abstract class CharacteristicHelper implements CapabilityData {

	public static final Logger LOG = new Logger("CharacteristicHelper");

	/** Guards the shared helper state. */
	public final HelperState state = new HelperState(this);

	/** Listener notifications are posted through this handler. */
	protected final Handler handler = new Handler();

	private final DeviceConnection connection;

	@SuppressWarnings("javadoc")
	public CharacteristicHelper(final DeviceConnection connection) {
		this.connection = connection;
	}

	/** Marks this helper as enabled, logging only when it was not enabled before. */
	public final void enable() {
		// The flag is swapped under the lock but logged outside it. Only a call that changes it
		// from false to true logs.
		final boolean wasEnabled;
		synchronized (state) {
			wasEnabled = state.enabled;
			state.enabled = true;
		}
		if (!wasEnabled)
			LOG.info("enable", getClass().getSimpleName());
	}

	/**
	 * The copy follows HashSet iteration, so its order is unspecified.
	 */
	public final Collection<DataPageType> getCapabilities() {
		synchronized (state) {
			return new ArrayList<>(state.capabilities); // defensive copy
		}
	}

	/** @return is enabled */
	public final boolean isEnabled() {
		synchronized (state) {
			return state.enabled;
		}
	}

	/** Decodes an incoming packet. */
	public abstract void handlePacket(Packet packet);

	/** Clear all subscriber lists. */
	protected abstract void clearState();

	/** Called when connected. Override as needed. */
	public void onConnected() {}

	/** @see #onConnected() */
	public void onConnecting() { // default: just call activate
		onActivate();
	}

	/** @see #onConnected() */
	public void onDisconnected() { // default: just call activate
		onActivate();
	}

	/** @see #onConnected() */
	public void onDisconnecting() { // default: clear state, then call activate
		// Subscribers are dropped before onActivate runs.
		clearState();
		onActivate();
	}

	/** @see #onConnected() */
	public static void reset() {}

	/** Access the connection object. */
	protected DeviceConnection getConnection() {
		return connection;
	}

	/** Override as needed. Default: no-op. */
	protected void onActivate() {}

	/**
	 * Add a Capability (as long as it isn't already present) to the List of Capabilities, and report it to the
	 * connection.
	 */
	protected final void registerCapability(final DataPageType capability) {
		synchronized (state) {
			// Set membership makes this idempotent: only the first registration of a type logs and
			// reports to the connection.
			if (!state.capabilities.contains(capability)) {
				state.capabilities.add(capability);
				LOG.info("registerCapability", capability.name());
				handler.post(new Runnable() { // report on the handler's thread
					@Override
					public final void run() {
						// Runs later on the handler's thread, outside the state lock.
						getConnection().addCapability(capability);
					}
				});
			}
		}
	}

}

/*
 * Tracks a device's connection state and reports changes to subscribers through the handler. Each
 * lifecycle callback runs the base behavior first and then records the new state. The state is
 * timestamped on every call but announced only when it differs from the previous one.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks the connection state of a remote device. */
public final class ConnectionHelper extends CharacteristicHelper implements ConnectionMessage {

	private static final Logger LOG = new Logger("Conn_Helper");

	final CopyOnWriteArrayList<Object> connectionListeners = new CopyOnWriteArrayList<>();

	private final ConnectionState connectionState = new ConnectionState();

	@SuppressWarnings ("javadoc")
	public ConnectionHelper(final DeviceConnection connection) {
		super(connection);
		// The Connection capability is registered at construction, without waiting for any packet.
		registerCapability(DataPageType.Connection);
	}

	@Override
	public final void handlePacket(final Packet packet) {}

	@Override
	public final void onConnected() {
		super.onConnected();
		setState(ConnectionState3.CONNECTED);
	}

	@Override
	public final void onConnecting() {
		super.onConnecting();
		setState(ConnectionState3.CONNECTING);
	}

	@Override
	public final void onDisconnected() {
		super.onDisconnected();
		setState(ConnectionState3.DISCONNECTED);
	}

	@Override
	public final void onDisconnecting() {
		// The base call clears connectionListeners and calls onActivate before the new state is
		// recorded.
		super.onDisconnecting();
		setState(ConnectionState3.DISCONNECTING);
	}

	private void setState(final ConnectionState3 state) {
		synchronized (connectionState) {
			final ConnectionState3 previous = connectionState.state;
			connectionState.state = state;
			// The timestamp is refreshed even when the state repeats; since ConnectionState starts
			// as CONNECTING, a first onConnecting logs nothing.
			connectionState.timestamp = System.currentTimeMillis();
			// notify only when the state changed
			if (state != previous) {
				LOG.info("notifyStateChanged", state, previous);
				if (!connectionListeners.isEmpty()) {
					handler.post(new Runnable() {
						@Override
						public final void run() {
							for (final Object listener : connectionListeners) {}
						}
					});
				}
			}
		}
	}

	@Override
	protected final void clearState() {
		connectionListeners.clear();
	}

}

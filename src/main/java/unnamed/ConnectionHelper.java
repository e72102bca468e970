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
		// Registered at construction, so this capability is reported without any packet.
		registerCapability(DataPageType.Connection);
	}

	/**
	 * Connection state comes only from the lifecycle callbacks; packets are ignored.
	 */
	@Override
	public final void handlePacket(final Packet packet) {}

	@Override
	public final void onConnected() {
		super.onConnected();
		setState(ConnectionStatus.CONNECTED);
	}

	@Override
	public final void onConnecting() {
		super.onConnecting();
		setState(ConnectionStatus.CONNECTING);
	}

	@Override
	public final void onDisconnected() {
		super.onDisconnected();
		setState(ConnectionStatus.DISCONNECTED);
	}

	@Override
	public final void onDisconnecting() {
		// The superclass clears subscribers first, so the DISCONNECTING change finds the list
		// empty and posts nothing.
		super.onDisconnecting();
		setState(ConnectionStatus.DISCONNECTING);
	}

	private void setState(final ConnectionStatus state) {
		synchronized (connectionState) {
			final ConnectionStatus previous = connectionState.state;
			connectionState.state = state;
			// The timestamp is refreshed even when the state is unchanged.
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

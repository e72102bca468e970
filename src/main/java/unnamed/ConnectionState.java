package unnamed;

final class ConnectionState {

	/**
	 * Starts as CONNECTING, so a first onConnecting produces no change notification.
	 */
	ConnectionStatus state = ConnectionStatus.CONNECTING;
	long timestamp = System.currentTimeMillis();

}

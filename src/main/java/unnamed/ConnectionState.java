/*
 * Holds the current connection state and when it was set, starting as CONNECTING at creation.
 */
package unnamed;

final class ConnectionState {

	ConnectionState3 state = ConnectionState3.CONNECTING;
	long timestamp = System.currentTimeMillis();

	/** States of a BluetoothConnection's serial link. */
	static final int NONE = 0;
	static final int CONNECTING = 1;
	static final int CONNECTED = 2;
	static final int DISCONNECTED = 3;

}

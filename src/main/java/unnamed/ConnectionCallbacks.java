package unnamed;

/**
 * Events a connection (BluetoothConnection, BluetoothLeConnection) delivers to its owner: connect,
 * a failed or lost connection, disconnect, and raw incoming bytes.
 */
public interface ConnectionCallbacks {
	public void onConnected();
	public void onConnectionFailed();
	public void onDisconnected();
	public void onDataReceived(byte[] bytes);
}

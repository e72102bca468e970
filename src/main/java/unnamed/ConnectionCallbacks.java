package unnamed;

/**
 * Events a connection delivers to its owner: raw incoming bytes, plus connect, disconnect and
 * shutdown.
 */
public interface ConnectionCallbacks {
	public void onData(byte[] bytes);
	public void shutdown();
	public void connect();
	public void disconnect();
}

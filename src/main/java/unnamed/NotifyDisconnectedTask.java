/*
 * Runnable posted by ConnectionListener that passes the disconnected device to the connector's
 * HardwareCallback.onDisconnected on the handler thread.
 */
package unnamed;

final class NotifyDisconnectedTask implements Runnable {

    final ConnectionListener owner;
    final SensorConnection device;

    NotifyDisconnectedTask(final ConnectionListener owner, final SensorConnection device) {
    	this.owner = owner;
        this.device = device;
    }
  
	public final void run() {
		owner.connector.callback.onDisconnected(device);
    }
}

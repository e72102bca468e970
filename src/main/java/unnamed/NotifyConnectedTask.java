/*
 * Runnable posted by ConnectionListener that passes the connected device to the connector's
 * HardwareCallback.onConnected on the handler thread.
 */
package unnamed;

final class NotifyConnectedTask implements Runnable {

    final ConnectionListener owner;
    final SensorConnection device;
    
    NotifyConnectedTask(final ConnectionListener owner, final SensorConnection device) {
    	this.owner = owner;
        this.device = device;
    }
    
    public final void run() {
		owner.connector.callback.onConnected(device);
    }
}

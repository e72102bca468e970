/*
 * Posted task that calls the discovery listener's onBegin, under the shared DiscoveryState lock,
 * only if a listener is still set when it runs.
 */
package unnamed;

public final class DiscoveryBeginRunnable implements Runnable {
	final DeviceDiscoverer outer;
	final ConnectionParams params;
	final int index;

	public DiscoveryBeginRunnable(DeviceDiscoverer paramDiscoveryService, ConnectionParams paramConnectionParams, int paramInt) {
		this.outer = paramDiscoveryService;
		this.params = paramConnectionParams;
		this.index = paramInt;
	}

	@Override
	public final void run() {
		synchronized (outer.state) {
			if (outer.state.listener != null) {
				outer.state.listener.onBegin();
			}
		}
	}
}

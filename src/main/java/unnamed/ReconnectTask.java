/*
 * Runs once on a Timer thread and restarts the device by calling begin.
 */
package unnamed;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask {
	final KettlerDevice device;
	ReconnectTask(KettlerDevice device) {
		this.device = device;
	}
	@Override
	public final void run() {
		this.device.begin();
	}
}

/*
 * Run flag that starts true; HardwareConnector reads and clears it while holding this object's
 * lock.
 */
package unnamed;

public final class RunState {
	public boolean running = true;
}

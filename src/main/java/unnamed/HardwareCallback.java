/*
 * Receives connect and disconnect events, which ConnectionListener delivers through Handler-posted
 * tasks.
 */
package unnamed;

public interface HardwareCallback {

	void onConnected(SensorConnection device);

	void onDisconnected(SensorConnection device);

}

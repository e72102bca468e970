/*
 * Runnable posted by ConnectionListener that carries a device and two firmware version strings.
 * ConnectionListener passes oldVersion as firmwareModel and newVersion as firmwareSD. Its run
 * reads the connector's callback.
 */
package unnamed;

final class NotifyFirmwareUpdateTask implements Runnable {

    final ConnectionListener owner;
    final SensorConnection device;
    final String firmwareModel;
    final String firmwareSD;

    NotifyFirmwareUpdateTask(final ConnectionListener owner, final SensorConnection device, final String firmwareModel, final String firmwareSD) {
    	this.owner = owner;
        this.device = device;
        this.firmwareModel = firmwareModel;
        this.firmwareSD = firmwareSD;
    }
  
	public final void run() {
		final HardwareCallback callback = owner.connector.callback;
    }
}

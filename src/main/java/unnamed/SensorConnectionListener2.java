/*
 * Connection lifecycle events that SensorConnectionManager forwards from each SensorConnection;
 * Stack implements it to relay each event to its StackListener.
 */
package unnamed;

public abstract interface SensorConnectionListener2 {
	public abstract void onDeviceConnecting(SensorConnection paramSensorConnection);

	public abstract void onFirmwareUpdateRequired(SensorConnection paramSensorConnection, String paramString1,
			String paramString2);

	public abstract void onDeviceConnected(SensorConnection paramSensorConnection);

	public abstract void onDeviceDisconnecting(SensorConnection paramSensorConnection);

	public abstract void onDeviceDisconnected(SensorConnection paramSensorConnection);
}

/*
 * Receives a Stack's hardware state changes, reported once from the Stack constructor too, and
 * connection lifecycle events relayed from its SensorConnectionManager.
 */
package unnamed;

public abstract interface StackListener {
	public abstract void onStackStateChanged(Stack paramStack, HardwareState paramHardwareState);

	public abstract void onDeviceConnecting(SensorConnection paramSensorConnection);

	public abstract void onDeviceConnected(SensorConnection paramSensorConnection);

	public abstract void onDeviceDisconnecting(SensorConnection paramSensorConnection);

	public abstract void onDeviceDisconnected(SensorConnection paramSensorConnection);

	public abstract void onFirmwareUpdateRequired(SensorConnection paramSensorConnection, String paramString1,
			String paramString2);
}

/*
 * Receives stack callbacks about sensor connections, hardware state and firmware, and logs each
 * one. For connected, disconnected, state-change and firmware events it posts a Notify task to a
 * Handler, so the follow-up runs on that Handler's thread rather than the calling stack's thread.
 * Connecting and disconnecting events are only logged.
 */
package unnamed;

import android.os.Handler;

final class ConnectionListener implements StackListener {
	final HardwareConnector connector;
	private final Handler handler;

	ConnectionListener(final HardwareConnector connector) {
		this.connector = connector;
		// The no-argument Handler binds to the constructing thread's Looper, so every posted task
		// runs there; it fails if that thread has no Looper.
		handler = new Handler();
	}

	@Override
	public final void onDeviceConnecting(final SensorConnection device) {
		HardwareConnector.logger.debug("<< onDeviceConnecting", device);
	}

	@Override
	public final void onDeviceConnected(final SensorConnection device) {
		HardwareConnector.logger.debug("<< onDeviceConnected", device);
		handler.post(new NotifyConnectedTask(this, device));
	}

	@Override
	public final void onDeviceDisconnecting(final SensorConnection device) {
		HardwareConnector.logger.debug("<< onDeviceDisconnecting", device);
	}

	@Override
	public final void onDeviceDisconnected(final SensorConnection device) {
		HardwareConnector.logger.debug("<< onDeviceDisconnected", device);
		handler.post(new NotifyDisconnectedTask(this, device));
	}

	@Override
	public final void onStackStateChanged(final Stack stack, final HardwareState state) {
		HardwareConnector.logger.debug("<< onHardwareStateChanged", stack.getStackType(), state);
		handler.post(new NotifyHardwareStateTask(this, stack, state));
	}

	@Override
	public final void onFirmwareUpdateRequired(final SensorConnection device, final String oldVersion, final String newVersion) {
		HardwareConnector.logger.debug("<< onFirmwareUpdateRequired", oldVersion, newVersion);
		handler.post(new NotifyFirmwareUpdateTask(this, device, oldVersion, newVersion));
	}

}

package unnamed;

/**
 * Only a connection, a disconnect and a data refresh are acted on; every other callback is ignored.
 */
final class EquipmentCallbacks implements EquipmentEventListener {
	final KettlerEquipmentFragment fragment;

	EquipmentCallbacks(KettlerEquipmentFragment kettlerEquipmentFragment) {
		this.fragment = kettlerEquipmentFragment;
	}

	@Override
	public final void onConnected() {
		// The machine answered the authentication: this step succeeded.
		this.fragment.connectionListener.onDisconnected();
	}

	@Override
	public final void onStopped() {
	}

	@Override
	public final void onPaused() {
	}

	@Override
	public final void onResumed() {
	}

	@Override
	public final void onConnectionFailed() {
	}

	@Override
	public final void onResistanceChanged() {
	}

	@Override
	public final void onDisconnected() {
		// Resets the device and reports this step's device type, so detection moves on. The reset
		// reports a disconnect again; the device is then no longer connected and that is ignored.
		if (!this.fragment.device.connected)
			return;
		this.fragment.device.reset();
		this.fragment.connectionListener.onMessage(this.fragment.deviceType);
	}

	@Override
	public final void onDataUpdated() {
	}

	@Override
	public final void onDeviceEvent(DeviceEvent message) {
	}

	@Override
	public final void onMessage(String message, String parameters) {
	}

	@Override
	public final void onLevelChanged() {
		this.fragment.connectionListener.onDisconnected();
	}
}

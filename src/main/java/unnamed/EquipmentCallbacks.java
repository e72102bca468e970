package unnamed;

/**
 * Only a disconnect and a data refresh are acted on; every other callback is ignored.
 */
final class EquipmentCallbacks implements ConnectionListener {
	final KettlerEquipmentFragment fragment;

	EquipmentCallbacks(KettlerEquipmentFragment kettlerEquipmentFragment) {
		this.fragment = kettlerEquipmentFragment;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onError() {
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onDisconnected() {
		// Resets the device and restores the fragment's device type, dropping the model chosen in
		// the list.
		this.fragment.device.reset();
		this.fragment.connectionListener.onMessage(this.fragment.deviceType);
	}

	@Override
	public final void onReset() {
	}

	@Override
	public final void onMessage(DeviceEvent message) {
	}

	@Override
	public final void onLog(String message, String parameters) {
	}

	@Override
	public final void refreshData() {
		this.fragment.connectionListener.onDisconnected();
	}
}

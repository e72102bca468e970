/*
 * Finds Bluetooth LE sensors for the Stack layer. startDiscovery checks the adapter, records the
 * listener and starts a scan, all while holding the scanCallback lock. Each scan result is typed
 * from its advertised services: untyped results are dropped, the rest are wrapped with name,
 * device and RSSI and handed to the listener. stopDiscovery, also used by release, clears the
 * listener and stops the scan, and isDiscovering simply tests whether a listener is set.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * Bluetooth LE stack: scans through the adapter's BluetoothLeScanner and hands each sensor found,
 * typed by the services it advertises, to the discovery listener. Connections go through the
 * Stack's SensorConnectionManager (BtleDevice).
 */
public final class BtleConnector extends Stack {
	static final Logger log = new Logger("BTLEStack");

	/** The discovery listener while a scan runs, else null; guarded by scanCallback. */
	private FirmwareWriteListener discoveryListener;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// A result without a scan record gets no type and is dropped below.
			final byte[] scanRecord = (result.getScanRecord() != null) ? result.getScanRecord().getBytes() : null;
			final SensorType3 type = (scanRecord != null) ? BtleScanRecordParser.parseDeviceType(scanRecord) : null;
			final String name = result.getDevice().getName();
			log.verbose("onScanResult", result.getDevice().getAddress(), name, type);
			// Devices whose type cannot be parsed never reach the listener.
			if (type == null) {
				return;
			}
			final BtleConnectionParams params = new BtleConnectionParams(name, result.getDevice(), type);
			params.setRssi(result.getRssi());
			// Delivering under the same lock that stopDiscovery takes means no result reaches a
			// listener after stopDiscovery has cleared it.
			synchronized (scanCallback) {
				if (discoveryListener != null) {
					discoveryListener.onPacket(params);
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			log.error("onScanFailed", errorCode);
		}
	};

	public BtleConnector(Context context, StackListener stackListener) {
		super(context, stackListener);
	}

	private BluetoothAdapter getAdapter() {
		final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// A missing BluetoothManager is treated like a missing adapter, which getHardwareState
		// reports as HARDWARE_NOT_SUPPORTED.
		return (manager != null) ? manager.getAdapter() : null;
	}

	@Override
	public final DiscoveryStatus startDiscovery(FirmwareWriteListener listener) {
		final HardwareState state = getHardwareState();
		if (state != HardwareState.HARDWARE_READY) {
			// HARDWARE_NOT_ENABLED means the adapter exists but is off; no adapter at all means
			// HARDWARE_NOT_SUPPORTED.
			return (state == HardwareState.HARDWARE_NOT_ENABLED) ? DiscoveryStatus.HARDWARE_NOT_ENABLED
					: DiscoveryStatus.HARDWARE_NOT_SUPPORTED;
		}
		synchronized (scanCallback) {
			if (discoveryListener != null) {
				return DiscoveryStatus.DISCOVERY_ALREADY_IN_PROGRESS;
			}
			// The adapter is non-null here because the state was HARDWARE_READY. The scanner can
			// still be null, for example if Bluetooth turned off in between.
			final BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
			if (scanner == null) {
				return DiscoveryStatus.FAILED;
			}
			// The listener is set before the scan starts and while the lock is held, so early
			// results wait for it.
			discoveryListener = listener;
			scanner.startScan(scanCallback);
			return DiscoveryStatus.SUCCESS;
		}
	}

	@Override
	public final void stopDiscovery() {
		synchronized (scanCallback) {
			// A second call does nothing, since the listener is already null.
			if (discoveryListener != null) {
				discoveryListener = null;
				final BluetoothAdapter adapter = getAdapter();
				// The adapter is looked up again and may be gone, but the listener is cleared
				// either way.
				final BluetoothLeScanner scanner = (adapter != null) ? adapter.getBluetoothLeScanner() : null;
				if (scanner != null) {
					scanner.stopScan(scanCallback);
				}
			}
		}
	}

	@Override
	public final void release() {
		// Releasing only stops any running scan; no other resources are held here.
		stopDiscovery();
	}

	@Override
	public final ConnectorType getStackType() {
		return ConnectorType.BTLE;
	}

	@Override
	public final HardwareState getHardwareState() {
		final BluetoothAdapter adapter = getAdapter();
		if (adapter == null) {
			return HardwareState.HARDWARE_NOT_SUPPORTED;
		}
		return adapter.isEnabled() ? HardwareState.HARDWARE_READY : HardwareState.HARDWARE_NOT_ENABLED;
	}

	@Override
	public final boolean isDiscovering() {
		synchronized (scanCallback) {
			return discoveryListener != null;
		}
	}
}

/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

/**
 * A background scan for one device type: it reports the devices registered for that type and
 * stops when closed.
 */
public class AsyncScanController<T extends AntPluginPcc> {

	public interface IAsyncScanResultReceiver {
		void onSearchResult(AsyncScanResultDeviceInfo deviceInfo);

		void onSearchStopped(RequestAccessResult reason);
	}

	public static class AsyncScanResultDeviceInfo {
		private final int deviceNumber;
		private final String displayName;

		public AsyncScanResultDeviceInfo(int deviceNumber, String displayName) {
			this.deviceNumber = deviceNumber;
			this.displayName = displayName;
		}

		public int getAntDeviceNumber() {
			return deviceNumber;
		}

		public String getDeviceDisplayName() {
			return displayName;
		}

		public boolean isAlreadyConnected() {
			synchronized (AntPluginPcc.connections) {
				for (AntPluginPcc pcc : AntPluginPcc.connections) {
					if (pcc.deviceNumber == deviceNumber) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private final IAsyncScanResultReceiver receiver;
	private boolean closed;

	AsyncScanController(final DeviceType type, final IAsyncScanResultReceiver receiver) {
		this.receiver = receiver;
		AntPluginPcc.post(new Runnable() {
			@Override
			public void run() {
				for (AntPluginPcc.Device device : AntPluginPcc.devicesOf(type)) {
					if (!closed) {
						receiver.onSearchResult(new AsyncScanResultDeviceInfo(device.number, device.name));
					}
				}
			}
		});
	}

	/** Starts a scan for the devices of that type. */
	public static <T extends AntPluginPcc> AsyncScanController<T> requestAsyncScanController(DeviceType type,
			IAsyncScanResultReceiver receiver) {
		return new AsyncScanController<T>(type, receiver);
	}

	public void closeScanController() {
		if (!closed) {
			closed = true;
			receiver.onSearchStopped(RequestAccessResult.USER_CANCELLED);
		}
	}
}

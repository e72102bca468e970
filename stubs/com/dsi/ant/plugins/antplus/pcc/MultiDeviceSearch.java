/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult;

import java.util.EnumSet;

/**
 * A search for several device types at once: it starts, reports each registered device of
 * those types (on the main thread), and stops when closed.
 */
public class MultiDeviceSearch {

	public enum RssiSupport {
		UNAVAILABLE, UNKNOWN_OLDSERVICE, AVAILABLE
	}

	public interface SearchCallbacks {
		void onSearchStarted(RssiSupport supportsRssi);

		void onDeviceFound(MultiDeviceSearchResult deviceFound);

		void onSearchStopped(RequestAccessResult reason);
	}

	public interface RssiCallback {
		void onRssiUpdate(int resultID, int rssi);
	}

	private final SearchCallbacks callbacks;
	private boolean closed;

	public MultiDeviceSearch(Context context, final EnumSet<DeviceType> types, final SearchCallbacks callbacks,
			RssiCallback rssiCallback) {
		this.callbacks = callbacks;
		AntPluginPcc.post(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				callbacks.onSearchStarted(RssiSupport.UNAVAILABLE);
				int resultId = 0;
				for (DeviceType type : types) {
					for (AntPluginPcc.Device device : AntPluginPcc.devicesOf(type)) {
						callbacks.onDeviceFound(new MultiDeviceSearchResult(resultId++, type, device.number, device.name));
					}
				}
			}
		});
	}

	public void close() {
		if (!closed) {
			closed = true;
			callbacks.onSearchStopped(RequestAccessResult.USER_CANCELLED);
		}
	}
}

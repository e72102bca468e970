/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

/** Holder of a multi-device search's results. */
public class MultiDeviceSearch {

	public static class MultiDeviceSearchResult {
		public final int resultID;
		private final DeviceType type;
		private final int deviceNumber;
		private final String displayName;

		public MultiDeviceSearchResult(int resultID, DeviceType type, int deviceNumber, String displayName) {
			this.resultID = resultID;
			this.type = type;
			this.deviceNumber = deviceNumber;
			this.displayName = displayName;
		}

		public int getAntDeviceNumber() {
			return deviceNumber;
		}

		public DeviceType getAntDeviceType() {
			return type;
		}

		public String getDeviceDisplayName() {
			return displayName;
		}

		public boolean isAlreadyConnected() {
			return new AsyncScanController.AsyncScanResultDeviceInfo(deviceNumber, displayName).isAlreadyConnected();
		}
	}
}

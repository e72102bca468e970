package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Holder of a multi-device search's results. */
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

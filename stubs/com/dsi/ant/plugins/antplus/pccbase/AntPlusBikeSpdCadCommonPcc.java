/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

/** Base of the bike speed and cadence profiles and their scan results. */
public abstract class AntPlusBikeSpdCadCommonPcc extends AntPlusLegacyCommonPcc {

	public interface IBikeSpdCadAsyncScanResultReceiver {
		void onSearchResult(BikeSpdCadAsyncScanResultDeviceInfo deviceInfo);

		void onSearchStopped(com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult reason);
	}

	public static class BikeSpdCadAsyncScanResultDeviceInfo {
		public final AsyncScanController.AsyncScanResultDeviceInfo resultInfo;
		public final boolean isSpdAndCadComboSensor;

		public BikeSpdCadAsyncScanResultDeviceInfo(AsyncScanController.AsyncScanResultDeviceInfo resultInfo,
				boolean isSpdAndCadComboSensor) {
			this.resultInfo = resultInfo;
			this.isSpdAndCadComboSensor = isSpdAndCadComboSensor;
		}
	}
}

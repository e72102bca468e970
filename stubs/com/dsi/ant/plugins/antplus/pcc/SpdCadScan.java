/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

/** Hands a scan's results to a bike speed and cadence scan receiver. */
final class SpdCadScan implements AsyncScanController.IAsyncScanResultReceiver {
	private final AntPlusBikeSpdCadCommonPcc.IBikeSpdCadAsyncScanResultReceiver receiver;
	private final boolean combined;

	SpdCadScan(AntPlusBikeSpdCadCommonPcc.IBikeSpdCadAsyncScanResultReceiver receiver, boolean combined) {
		this.receiver = receiver;
		this.combined = combined;
	}

	@Override
	public void onSearchResult(AsyncScanController.AsyncScanResultDeviceInfo deviceInfo) {
		receiver.onSearchResult(new AntPlusBikeSpdCadCommonPcc.BikeSpdCadAsyncScanResultDeviceInfo(deviceInfo, combined));
	}

	@Override
	public void onSearchStopped(RequestAccessResult reason) {
		receiver.onSearchStopped(reason);
	}
}

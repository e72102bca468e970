/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/** Heart rate monitor. */
public class AntPlusHeartRatePcc extends AntPlusLegacyCommonPcc {

	public enum DataState {
		LIVE_DATA, INITIAL_VALUE, ZERO_DETECTED, UNRECOGNIZED
	}

	public interface IHeartRateDataReceiver {
		void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
				long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
	}

	/**
	 * Context and proximity threshold are ignored here, unlike the real plugin, which uses both to
	 * search.
	 */
	public static PccReleaseHandle<AntPlusHeartRatePcc> requestAccess(Context context, int deviceNumber,
			int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
			IDeviceStateChangeReceiver stateReceiver) {
		return requestAccess(new AntPlusHeartRatePcc(), DeviceType.HEARTRATE, deviceNumber, resultReceiver, stateReceiver);
	}

	public static AsyncScanController<AntPlusHeartRatePcc> requestAsyncScanController(Context context,
			int searchProximityThreshold, AsyncScanController.IAsyncScanResultReceiver receiver) {
		return AsyncScanController.requestAsyncScanController(DeviceType.HEARTRATE, receiver);
	}

	public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
		subscribe(IHeartRateDataReceiver.class, receiver);
	}
}

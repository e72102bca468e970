/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/** Bike cadence sensor, alone or as the cadence half of a combined sensor. */
public class AntPlusBikeCadencePcc extends AntPlusBikeSpdCadCommonPcc {

	public interface IRawCadenceDataReceiver {
		void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal timestampOfLastEvent,
				long cumulativeRevolutions);
	}

	public interface ICalculatedCadenceReceiver {
		void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence);
	}

	private boolean combined;

	/**
	 * Unlike the real plugin, which uses the context and searches within the proximity threshold,
	 * both are ignored here; only the device type follows the combined flag.
	 */
	public static PccReleaseHandle<AntPlusBikeCadencePcc> requestAccess(Context context, int deviceNumber,
			int searchProximityThreshold, boolean isSpdCadCombinedSensor,
			IPluginAccessResultReceiver<AntPlusBikeCadencePcc> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
		final AntPlusBikeCadencePcc pcc = new AntPlusBikeCadencePcc();
		pcc.combined = isSpdCadCombinedSensor;
		return requestAccess(pcc, isSpdCadCombinedSensor ? DeviceType.BIKE_SPDCAD : DeviceType.BIKE_CADENCE,
				deviceNumber, resultReceiver, stateReceiver);
	}

	public static AsyncScanController<AntPlusBikeCadencePcc> requestAsyncScanController(Context context,
			int searchProximityThreshold, IBikeSpdCadAsyncScanResultReceiver receiver) {
		return AsyncScanController.requestAsyncScanController(DeviceType.BIKE_CADENCE, new SpdCadScan(receiver, false));
	}

	public boolean isSpeedAndCadenceCombinedSensor() {
		return combined;
	}

	public boolean subscribeRawCadenceDataEvent(IRawCadenceDataReceiver receiver) {
		subscribe(IRawCadenceDataReceiver.class, receiver);
		return true;
	}

	public boolean subscribeCalculatedCadenceEvent(ICalculatedCadenceReceiver receiver) {
		subscribe(ICalculatedCadenceReceiver.class, receiver);
		return true;
	}
}

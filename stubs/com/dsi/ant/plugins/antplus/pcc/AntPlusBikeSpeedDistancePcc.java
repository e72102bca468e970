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

/** Bike speed sensor, alone or as the speed half of a combined sensor. */
public class AntPlusBikeSpeedDistancePcc extends AntPlusBikeSpdCadCommonPcc {

	public interface IRawSpeedAndDistanceDataReceiver {
		void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags,
				BigDecimal timestampOfLastEvent, long cumulativeRevolutions);
	}

	/** Turns raw wheel data into a speed for the given wheel circumference in metres. */
	public abstract static class CalculatedSpeedReceiver {
		public final BigDecimal wheelCircumference;

		public CalculatedSpeedReceiver(BigDecimal wheelCircumference) {
			this.wheelCircumference = wheelCircumference;
		}

		public abstract void onNewCalculatedSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedSpeed);
	}

	/**
	 * Context and proximity threshold are ignored here, unlike the real plugin's search; only the
	 * device type follows the combined flag.
	 */
	public static PccReleaseHandle<AntPlusBikeSpeedDistancePcc> requestAccess(Context context, int deviceNumber,
			int searchProximityThreshold, boolean isSpdCadCombinedSensor,
			IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
		return requestAccess(new AntPlusBikeSpeedDistancePcc(),
				isSpdCadCombinedSensor ? DeviceType.BIKE_SPDCAD : DeviceType.BIKE_SPD, deviceNumber, resultReceiver,
				stateReceiver);
	}

	public static AsyncScanController<AntPlusBikeSpeedDistancePcc> requestAsyncScanController(Context context,
			int searchProximityThreshold, IBikeSpdCadAsyncScanResultReceiver receiver) {
		return AsyncScanController.requestAsyncScanController(DeviceType.BIKE_SPD, new SpdCadScan(receiver, false));
	}

	public boolean subscribeRawSpeedAndDistanceDataEvent(IRawSpeedAndDistanceDataReceiver receiver) {
		subscribe(IRawSpeedAndDistanceDataReceiver.class, receiver);
		return true;
	}

	public boolean subscribeCalculatedSpeedEvent(CalculatedSpeedReceiver receiver) {
		subscribe(CalculatedSpeedReceiver.class, receiver);
		return true;
	}
}

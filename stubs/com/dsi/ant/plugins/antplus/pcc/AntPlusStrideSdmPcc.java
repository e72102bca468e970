/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/** Stride-based speed and distance monitor (foot pod). */
public class AntPlusStrideSdmPcc extends AntPlusCommonPcc {

	public interface IDistanceReceiver {
		void onNewDistance(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal distance);
	}

	public interface IInstantaneousCadenceReceiver {
		void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal instantaneousCadence);
	}

	public interface IInstantaneousSpeedReceiver {
		void onNewInstantaneousSpeed(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal instantaneousSpeed);
	}

	public interface IStrideCountReceiver {
		void onNewStrideCount(long estTimestamp, EnumSet<EventFlag> eventFlags, long strideCount);
	}

	public static PccReleaseHandle<AntPlusStrideSdmPcc> requestAccess(Context context, int deviceNumber,
			int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusStrideSdmPcc> resultReceiver,
			IDeviceStateChangeReceiver stateReceiver) {
		// Context and searchProximityThreshold are ignored in this stub, unlike the ANT+ plugin,
		// which binds to its service through the context and limits its search by proximity; the
		// answer comes only from devices a run registered.
		return requestAccess(new AntPlusStrideSdmPcc(), DeviceType.STRIDE_SDM, deviceNumber, resultReceiver, stateReceiver);
	}

	public static AsyncScanController<AntPlusStrideSdmPcc> requestAsyncScanController(Context context,
			int searchProximityThreshold, AsyncScanController.IAsyncScanResultReceiver receiver) {
		return AsyncScanController.requestAsyncScanController(DeviceType.STRIDE_SDM, receiver);
	}

	public void subscribeDistanceEvent(IDistanceReceiver receiver) {
		subscribe(IDistanceReceiver.class, receiver);
	}

	public void subscribeInstantaneousCadenceEvent(IInstantaneousCadenceReceiver receiver) {
		subscribe(IInstantaneousCadenceReceiver.class, receiver);
	}

	public void subscribeInstantaneousSpeedEvent(IInstantaneousSpeedReceiver receiver) {
		subscribe(IInstantaneousSpeedReceiver.class, receiver);
	}

	public void subscribeStrideCountEvent(IStrideCountReceiver receiver) {
		subscribe(IStrideCountReceiver.class, receiver);
	}
}

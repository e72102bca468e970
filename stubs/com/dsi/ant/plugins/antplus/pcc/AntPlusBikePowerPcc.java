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

/** Bike power meter. */
public class AntPlusBikePowerPcc extends AntPlusCommonPcc {

	public enum DataSource {
		POWER_ONLY_DATA, INITIAL_VALUE_POWER_ONLY_DATA, WHEEL_TORQUE_DATA, INITIAL_VALUE_WHEEL_TORQUE_DATA,
		CRANK_TORQUE_DATA, INITIAL_VALUE_CRANK_TORQUE_DATA, CTF_DATA, INITIAL_VALUE_CTF_DATA, INVALID_CTF_CAL_REQ,
		COAST_OR_STOP_DETECTED, UNRECOGNIZED
	}

	public enum CalibrationId {
		GENERAL_CALIBRATION_SUCCESS, GENERAL_CALIBRATION_FAIL, CTF_ZERO_OFFSET, UNRECOGNIZED
	}

	public enum CrankLengthStatus {
		INVALID_CRANK_LENGTH, DEFAULT_USED, SET_MANUALLY, SET_AUTOMATICALLY, UNRECOGNIZED
	}

	public static class CalibrationMessage {
		public CalibrationId calibrationId;
		public Integer calibrationData;
		public Integer ctfOffset;
	}

	public static class CrankParameters {
		private final CrankLengthStatus status;
		private final BigDecimal fullCrankLength;

		public CrankParameters(CrankLengthStatus status, BigDecimal fullCrankLength) {
			this.status = status;
			this.fullCrankLength = fullCrankLength;
		}

		public CrankLengthStatus getCrankLengthStatus() {
			return status;
		}

		public BigDecimal getFullCrankLength() {
			return fullCrankLength;
		}
	}

	public interface ICalculatedPowerReceiver {
		void onNewCalculatedPower(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedPower);
	}

	public interface ICalculatedTorqueReceiver {
		void onNewCalculatedTorque(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, BigDecimal calculatedTorque);
	}

	public interface IInstantaneousCadenceReceiver {
		void onNewInstantaneousCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, DataSource dataSource, int instantaneousCadence);
	}

	public interface IPedalPowerBalanceReceiver {
		void onNewPedalPowerBalance(long estTimestamp, EnumSet<EventFlag> eventFlags, boolean rightPedalIndicator, int pedalPowerPercentage);
	}

	public interface IRawCrankTorqueDataReceiver {
		void onNewRawCrankTorqueData(long estTimestamp, EnumSet<EventFlag> eventFlags, long crankTorqueUpdateEventCount,
				long accumulatedCrankTicks, BigDecimal accumulatedCrankPeriod, BigDecimal accumulatedCrankTorque);
	}

	public interface IRawCtfDataReceiver {
		void onNewRawCtfData(long estTimestamp, EnumSet<EventFlag> eventFlags, long ctfUpdateEventCount,
				BigDecimal instantaneousSlope, BigDecimal accumulatedTimeStamp, long accumulatedTorqueTicksStamp);
	}

	public interface IRawPowerOnlyDataReceiver {
		void onNewRawPowerOnlyData(long estTimestamp, EnumSet<EventFlag> eventFlags, long powerOnlyUpdateEventCount,
				int instantaneousPower, long accumulatedPower);
	}

	public interface IRawWheelTorqueDataReceiver {
		void onNewRawWheelTorqueData(long estTimestamp, EnumSet<EventFlag> eventFlags, long wheelTorqueUpdateEventCount,
				long accumulatedWheelTicks, BigDecimal accumulatedWheelPeriod, BigDecimal accumulatedWheelTorque);
	}

	public interface ICalibrationMessageReceiver {
		void onNewCalibrationMessage(long estTimestamp, EnumSet<EventFlag> eventFlags, CalibrationMessage calibrationMessage);
	}

	public interface IMeasurementOutputDataReceiver {
		void onNewMeasurementOutputData(long estTimestamp, EnumSet<EventFlag> eventFlags, int numOfDataTypes,
				int dataType, BigDecimal timeStamp, BigDecimal measurementValue);
	}

	public interface ICrankParametersReceiver {
		void onNewCrankParameters(long estTimestamp, EnumSet<EventFlag> eventFlags, CrankParameters crankParameters);
	}

	/**
	 * Unlike the real plugin, which uses the context and searches within the proximity threshold,
	 * both are ignored here.
	 */
	public static PccReleaseHandle<AntPlusBikePowerPcc> requestAccess(Context context, int deviceNumber,
			int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusBikePowerPcc> resultReceiver,
			IDeviceStateChangeReceiver stateReceiver) {
		return requestAccess(new AntPlusBikePowerPcc(), DeviceType.BIKE_POWER, deviceNumber, resultReceiver, stateReceiver);
	}

	/**
	 * The threshold is ignored here as well, unlike the real scan.
	 */
	public static AsyncScanController<AntPlusBikePowerPcc> requestAsyncScanController(Context context,
			int searchProximityThreshold, AsyncScanController.IAsyncScanResultReceiver receiver) {
		return AsyncScanController.requestAsyncScanController(DeviceType.BIKE_POWER, receiver);
	}

	public void subscribeCalculatedPowerEvent(ICalculatedPowerReceiver receiver) {
		subscribe(ICalculatedPowerReceiver.class, receiver);
	}

	public void subscribeCalculatedTorqueEvent(ICalculatedTorqueReceiver receiver) {
		subscribe(ICalculatedTorqueReceiver.class, receiver);
	}

	public void subscribeInstantaneousCadenceEvent(IInstantaneousCadenceReceiver receiver) {
		subscribe(IInstantaneousCadenceReceiver.class, receiver);
	}

	public void subscribePedalPowerBalanceEvent(IPedalPowerBalanceReceiver receiver) {
		subscribe(IPedalPowerBalanceReceiver.class, receiver);
	}

	public void subscribeRawCrankTorqueDataEvent(IRawCrankTorqueDataReceiver receiver) {
		subscribe(IRawCrankTorqueDataReceiver.class, receiver);
	}

	public void subscribeRawCtfDataEvent(IRawCtfDataReceiver receiver) {
		subscribe(IRawCtfDataReceiver.class, receiver);
	}

	public void subscribeRawPowerOnlyDataEvent(IRawPowerOnlyDataReceiver receiver) {
		subscribe(IRawPowerOnlyDataReceiver.class, receiver);
	}

	public void subscribeRawWheelTorqueDataEvent(IRawWheelTorqueDataReceiver receiver) {
		subscribe(IRawWheelTorqueDataReceiver.class, receiver);
	}

	public void subscribeCalibrationMessageEvent(ICalibrationMessageReceiver receiver) {
		subscribe(ICalibrationMessageReceiver.class, receiver);
	}

	public void subscribeMeasurementOutputDataEvent(IMeasurementOutputDataReceiver receiver) {
		subscribe(IMeasurementOutputDataReceiver.class, receiver);
	}

	public void subscribeCrankParametersEvent(ICrankParametersReceiver receiver) {
		subscribe(ICrankParametersReceiver.class, receiver);
	}
}

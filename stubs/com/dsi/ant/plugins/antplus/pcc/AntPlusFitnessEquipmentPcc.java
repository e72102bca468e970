/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/** Fitness equipment (trainer); the commands sent to it are recorded. */
public class AntPlusFitnessEquipmentPcc extends AntPlusCommonPcc {

	public enum EquipmentType {
		GENERAL, TREADMILL, ELLIPTICAL, BIKE, ROWER, CLIMBER, NORDICSKIER, TRAINER, UNKNOWN, UNRECOGNIZED
	}

	public enum EquipmentState {
		ASLEEP_OFF, READY, IN_USE, FINISHED_PAUSED, UNRECOGNIZED
	}

	public enum HeartRateDataSource {
		UNKNOWN, ANTPLUS_HRM, EM_5KHz, HAND_CONTACT_SENSOR, UNRECOGNIZED
	}

	public static class Capabilities {
		public boolean basicResistanceModeSupport;
		public boolean targetPowerModeSupport;
		public boolean simulationModeSupport;
	}

	public static class UserConfiguration {
		public BigDecimal userWeight;
		public BigDecimal bicycleWeight;
		public BigDecimal bicycleWheelDiameter;
		public BigDecimal gearRatio;
	}

	public interface IFitnessEquipmentStateReceiver {
		void onNewFitnessEquipmentState(long estTimestamp, EnumSet<EventFlag> eventFlags, EquipmentType equipmentType,
				EquipmentState equipmentState);
	}

	public interface IGeneralFitnessEquipmentDataReceiver {
		void onNewGeneralFitnessEquipmentData(long estTimestamp, EnumSet<EventFlag> eventFlags,
				BigDecimal elapsedTime, long cumulativeDistance, BigDecimal instantaneousSpeed,
				boolean virtualInstantaneousSpeed, int instantaneousHeartRate, HeartRateDataSource heartRateDataSource);
	}

	public interface ICapabilitiesReceiver {
		void onNewCapabilities(long estTimestamp, EnumSet<EventFlag> eventFlags, Capabilities capabilities);
	}

	public interface IRawTrainerDataReceiver {
		void onNewRawTrainerData(long estTimestamp, EnumSet<EventFlag> eventFlags, long updateEventCount,
				int instantaneousCadence, int instantaneousPower, long accumulatedPower);
	}

	/** The trainer commands. */
	public class TrainerMethods {
		public void subscribeRawTrainerDataEvent(IRawTrainerDataReceiver receiver) {
			subscribe(IRawTrainerDataReceiver.class, receiver);
		}

		/**
		 * The request receiver is ignored, so no completion result comes back as it does from the
		 * real plugin.
		 */
		public boolean requestSetTrackResistance(BigDecimal grade, BigDecimal rollingResistanceCoefficient,
				IRequestFinishedReceiver receiver) {
			return command("setTrackResistance", grade, rollingResistanceCoefficient);
		}

		public boolean requestSetTargetPower(BigDecimal targetPower, IRequestFinishedReceiver receiver) {
			return command("setTargetPower", targetPower);
		}
	}

	private final TrainerMethods trainerMethods = new TrainerMethods();

	/**
	 * Context and proximity threshold are ignored here, unlike the real plugin; the equipment
	 * state receiver is subscribed before access is requested.
	 */
	public static PccReleaseHandle<AntPlusFitnessEquipmentPcc> requestNewOpenAccess(Context context, int deviceNumber,
			int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusFitnessEquipmentPcc> resultReceiver,
			IDeviceStateChangeReceiver stateReceiver, IFitnessEquipmentStateReceiver equipmentStateReceiver) {
		final AntPlusFitnessEquipmentPcc pcc = new AntPlusFitnessEquipmentPcc();
		pcc.subscribe(IFitnessEquipmentStateReceiver.class, equipmentStateReceiver);
		return requestAccess(pcc, DeviceType.FITNESS_EQUIPMENT, deviceNumber, resultReceiver, stateReceiver);
	}

	public TrainerMethods getTrainerMethods() {
		return trainerMethods;
	}

	public void subscribeGeneralFitnessEquipmentDataEvent(IGeneralFitnessEquipmentDataReceiver receiver) {
		subscribe(IGeneralFitnessEquipmentDataReceiver.class, receiver);
	}

	public void subscribeCapabilitiesEvent(ICapabilitiesReceiver receiver) {
		subscribe(ICapabilitiesReceiver.class, receiver);
	}

	/**
	 * Both receivers are ignored, whereas the real plugin reports the result and the capabilities
	 * to them.
	 */
	public boolean requestCapabilities(IRequestFinishedReceiver receiver, ICapabilitiesReceiver capabilitiesReceiver) {
		return command("requestCapabilities");
	}

	/**
	 * Only the two weights reach command; wheel diameter, gear ratio and the receiver are dropped,
	 * unlike the real plugin.
	 */
	public boolean requestSetUserConfiguration(UserConfiguration configuration, IRequestFinishedReceiver receiver) {
		return command("setUserConfiguration", configuration.userWeight, configuration.bicycleWeight);
	}
}

/*
 * Maps each DeviceModel to the set of data page types that model offers, builds each set on first
 * request and keeps it in a static cache. The switch picks a fixed array per model, and the array
 * is copied into a HashSet. Entries tied to three feature flags are removed when their flag is
 * off, and the result is stored under the model. Every lookup and every cache fill runs inside the
 * one static synchronized method, so the class lock guards the map.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class DeviceCharacteristics
{
	/**
	 * Filled lazily and never cleared. It holds one set per model that has been asked for, and
	 * later calls for that model get the same set instance.
	 */
	private static final Map<DeviceModel, Collection<DataPageType>> cache = new HashMap<>();

	/**
	 * A null model gets past cache.get, which returns null for a missing HashMap key, and then
	 * fails at the switch with a NullPointerException. The feature flags are read only while an
	 * entry is built, so a flag changed after a model's first lookup does not change that model's
	 * cached set.
	 */
	public static synchronized Collection<DataPageType> getCharacteristics(DeviceModel model)
	{
		Collection<DataPageType> types = cache.get(model);

		// A null from the map means the model has not been built yet. Empty sets are stored as
		// real entries, so models with no pages are built only once.
		if (types == null)
		{
			DataPageType[] dataPageTypes;

			switch (model)
			{
			case WAHOO_BLUEHR:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate,
					DataPageType.FirmwareVersion
				};
				break;

			case WAHOO_BLUESC:
				dataPageTypes = new DataPageType[] {
					DataPageType.CrankRevs,
					DataPageType.WheelRevs,
					DataPageType.FirmwareVersion
				};
				break;

			case WAHOO_TICKR:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion
				};
				break;

			case WAHOO_TICKR_RUN:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion,
					DataPageType.RunCalibration,
					DataPageType.RunDistance,
					DataPageType.RunMotion,
					DataPageType.RunSmoothness,
					DataPageType.RunSpeed,
					DataPageType.RunStepRate,
					DataPageType.RunStride,
					DataPageType.DeviceTap
				};
				break;

			// Example: this list has 14 entries. With all three capability flags off,
			// ActivityControl, ActivityDownload and RunCalibration are removed and 11 remain. With
			// all three on, the set keeps all 14.
			case WAHOO_TICKR_X:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion,
					DataPageType.RunCalibration,
					DataPageType.RunDistance,
					DataPageType.RunMotion,
					DataPageType.RunSmoothness,
					DataPageType.RunSpeed,
					DataPageType.RunStepRate,
					DataPageType.RunStride,
					DataPageType.CrankRevs,
					DataPageType.ActivityDownload,
					DataPageType.ActivityControl,
					DataPageType.DeviceTap
				};
				break;

			case WAHOO_KICKR:
				dataPageTypes = new DataPageType[] {
					DataPageType.WheelRevs,
					DataPageType.BikePower,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion,
					DataPageType.BikeTrainer,
					DataPageType.CyclePowerMeterControl,
					DataPageType.DeviceInfo,
					DataPageType.BikeTorque
				};
				break;

			case WAHOO_RPM:
				dataPageTypes = new DataPageType[] {
					DataPageType.CrankRevs,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion
				};
				break;

			case WAHOO_RFLKT:
				dataPageTypes = new DataPageType[] {
					DataPageType.Rflkt,
					DataPageType.ConfirmConnection,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion
				};
				break;

			case WAHOO_RFLKT_PLUS:
				dataPageTypes = new DataPageType[] {
					DataPageType.Rflkt,
					DataPageType.ConfirmConnection,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion,
					DataPageType.Environment,
					DataPageType.Elevation
				};
				break;

			// An empty array gives an empty set: the model is known but reports no data pages.
			case WAHOO_BALANCE:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case MAGELLAN_ECHO:
				dataPageTypes = new DataPageType[] {
					DataPageType.Rflkt,
					DataPageType.ConfirmConnection
				};
				break;

			case MAGELLAN_BOISE:
				dataPageTypes = new DataPageType[] {
					DataPageType.Rflkt,
					DataPageType.ConfirmConnection
				};
				break;

			case CASIO_STB1000:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case STAGES_POWER:
				dataPageTypes = new DataPageType[] {
					DataPageType.CrankRevs,
					DataPageType.BikePower,
					DataPageType.FirmwareUpgrade,
					DataPageType.FirmwareVersion
				};
				break;

			case CYCLEOPS_POWERCAL:
				dataPageTypes = new DataPageType[] {
				};
				break;
			case CYCLEOPS_POWERTAP:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case KINETIC_IN_RIDE:
				dataPageTypes = new DataPageType[] {
					DataPageType.CrankRevs,
					DataPageType.WheelRevs,
					DataPageType.BikePower,
					DataPageType.BikeTorque
				};
				break;

			case MIO_GLOBAL_ALPHA:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case POLAR_RUN:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case BEETS_BLU:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case CATEYE_HR:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case CATEYE_CSC:
				dataPageTypes = new DataPageType[] {
				};
				break;
			case MI_COACH_HRM:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case POWER_BEAM_PRO_BT:
				dataPageTypes = new DataPageType[] {
				};
				break;
			case PEAR_HRM:
				dataPageTypes = new DataPageType[] {
				};
				break;
			case _4iiiiViiiiva:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case SCOSCHE_SPEED_CADENCE:
				dataPageTypes = new DataPageType[] {
					DataPageType.CrankRevs, DataPageType.WheelRevs
				};
				break;
			case SCOSCHE_HRM:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case SLEEP_RATE_HR:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case SMART_EASE_HR:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;
			case SPREE_FITNESS_MONITOR:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case NORDIC_DFU_MODE:
				dataPageTypes = new DataPageType[] {
				};
				break;

			case GENERIC_BIKE_POWER:
				dataPageTypes = new DataPageType[] {
					DataPageType.BikePower
				};
				break;

			case GENERIC_BIKE_SPEED_CADENCE:
				dataPageTypes = new DataPageType[] {
					DataPageType.WheelRevs,
					DataPageType.CrankRevs
				};
				break;

			case GENERIC_FOOTPOD:
				dataPageTypes = new DataPageType[] {
					DataPageType.RunDistance,
					DataPageType.RunSpeed,
					DataPageType.RunStepRate,
					DataPageType.RunSteps,
					DataPageType.RunStride
				};
				break;

			case GENERIC_HEARTRATE:
				dataPageTypes = new DataPageType[] {
					DataPageType.Heartrate
				};
				break;

			case TIMEX_M054:
				dataPageTypes = new DataPageType[] {
					DataPageType.Rflkt,
					DataPageType.ConfirmConnection
				};
				break;

			// These two models throw instead of returning a set. Nothing is cached for them, so
			// every call throws again.
			case GENERIC_BIKE_CADENCE:
				throw new AssertionError("Not supported in BT" + model);

			case GENERIC_BIKE_SPEED:
				throw new AssertionError("Not supported in BT" + model);

			case TACX_SATORI:
				dataPageTypes = new DataPageType[] {
					DataPageType.Battery,
					DataPageType.BikePedalPowerBalance,
					DataPageType.BikePedalPowerContribution,
					DataPageType.BikePower,
					DataPageType.BikeTorque,
					DataPageType.Connection,
					DataPageType.CrankRevs,
					DataPageType.CyclePowerMeterControl,
					DataPageType.DeviceInfo,
					DataPageType.WheelRevs
				};
				break;

			// Reached only by a DeviceModel constant that has no case above. Each constant
			// currently declared in DeviceModel has a case.
			default:
				throw new AssertionError("Unexpected enum constant " + model);
			}

			// Arrays.asList gives a fixed-size list whose remove throws
			// UnsupportedOperationException, so the array is copied into a HashSet that the flag
			// checks below can shrink.
			types = new HashSet<>(Arrays.asList(dataPageTypes));

			// Drop capabilities whose features are disabled.
			if (!FeatureFlags.isEnabled(Feature.CAPABILITY_ACTIVITY_CONTROL))
			{
				// Removing a type the model never listed leaves the set unchanged, so these checks
				// can run for every model.
				types.remove(DataPageType.ActivityControl);
			}

			if (!FeatureFlags.isEnabled(Feature.CAPABILITY_ACTIVITY_DOWNLOAD))
			{
				types.remove(DataPageType.ActivityDownload);
			}

			if (!FeatureFlags.isEnabled(Feature.CAPABILITY_RUN_CALIBRATION))
			{
				types.remove(DataPageType.RunCalibration);
			}

			// Stored only after filtering, so the cached set reflects the flags as they stood when
			// this entry was built.
			cache.put(model, types);
		}

		return types;
	}
}

/*
 * Bike controller that reports a power meter's readings, with calculationMethod fixed to POWER. A
 * listener attached on BikePower detection clears the stale flag and calls computeAndSend.
 * computeAndSend decides staleness from how long power has read zero, then hands off to the base
 * pipeline.
 */
package unnamed;

import android.content.Context;

public class PowerController extends SensorController implements HardwareCallback {
	private static final String TAG11 = PowerController.class.getSimpleName();

	public PowerController(Context context, ConnectionParams info) {
		super(context, info);

		this.createSensorManager(this);
		type = PluginState.BIKE;

		this.featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
		this.featureRequested.put(FeatureType.FEATURE_SPEED, true);
		this.featureRequested.put(FeatureType.FEATURE_CADENCE, true);
		this.featureRequested.put(FeatureType.FEATURE_POWER, true);

		this.calculationMethod = SensorType.POWER;
	}

	@Override
	public final void onCapabilityDetected(SensorConnection connection, DataPageType capability) {
		super.onCapabilityDetected(connection, capability);
		new StringBuilder("capability ").append(capability);

		if (capability == DataPageType.BikePower) {
			getBikePower().setBikePowerListener(powerListener);
		}
	}

	BikePowerListener powerListener = new BikePowerListener() {
		public final void onBikePower(BikePowerData data) {
			new StringBuilder("hasdata ").append(data);
			powerStale = false;
			computeAndSend();
		}
	};

	public final void computeAndSend() {
		powerStale = false;
		BikePowerMessage power = getBikePower();
		if(power != null) {
			BikePowerData bikePowerData = power.getBikePower();
			new StringBuilder("POWER IS ").append(bikePowerData.instantaneousPower.watts)
			.append(" lastdatatime=").append(lastDataTime);

			// lastDataTime holds when watts first read 0, and 0 means no zero run is open; with a
			// first zero at 10000, any reading at 13000 or later marks power stale, and only a
			// positive reading closes the run.
			if(lastDataTime != 0 && bikePowerData.time.millis >= lastDataTime + 3000) {
				powerStale = true;
			}

			if(bikePowerData.instantaneousPower.watts == 0.0 && lastDataTime == 0) {
				lastDataTime  = bikePowerData.time.millis;
			}
			if(lastDataTime != 0 && bikePowerData.instantaneousPower.watts > 0.0) {
				lastDataTime = 0;
			}
		}
		super.computeAndSend();
	}
}

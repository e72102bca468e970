/*
 * Turns crank and wheel revolution events into bike samples through the SensorController pipeline.
 * Each detected CrankRevs or WheelRevs capability gets a listener. That listener clears its
 * stream's stale flag, starts the periodic check if it is idle, and emits a sample. Each check
 * tick flags a stream stale when its timestamp has not moved.
 */
package unnamed;

import android.content.Context;

public class CadenceSpeedController extends SensorController implements HardwareCallback {
	private static final String TAG12 = CadenceSpeedController.class.getSimpleName();

	public CadenceSpeedController(Context context, ConnectionParams info, SensorType calculationMethod)
	{
		super(context, info);

		this.createSensorManager(this);
		type = PluginState.BIKE;

		this.featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
		this.featureRequested.put(FeatureType.FEATURE_SPEED, true);
		this.featureRequested.put(FeatureType.FEATURE_CADENCE, true);
		this.featureRequested.put(FeatureType.FEATURE_POWER, true);

		new StringBuilder("calculation method ").append(calculationMethod);

		this.calculationMethod = calculationMethod;
	}

	@Override
	public final void onCapabilityDetected(SensorConnection connection, DataPageType capability)
	{
		super.onCapabilityDetected(connection, capability);

		if (capability == DataPageType.CrankRevs) {
			getCrankRevs().onStatus(cadenceListener);
		}

		if(capability == DataPageType.WheelRevs) {
			getWheelRevs().setSpeedCallback(wheelListener);
		}
	}

	CrankRevsListener cadenceListener = new CrankRevsListener() {
		public final void onCrankRevs() {
			cadenceStale = false;
			if(periodicTask != null && !periodicTask.running.get()) {
				periodicTask.start(false);
			}

			computeAndSend();
		}
	};

	WheelRevsListener wheelListener = new WheelRevsListener() {
		public final void onWheelRevs() {
			speedStale = false;
			if(periodicTask != null && !periodicTask.running.get()) {
				periodicTask.start(false);
			}

			computeAndSend();
		}
	};

	public final void computeAndSend() {
		super.computeAndSend();
	}

	protected final void onTimeout() {
		StatusListener crankRevs = getCrankRevs();
		// Stale means the status timestamp is unchanged since the previous tick, e.g. 5000 at one
		// tick and 5000 again three seconds later; with no capability the flag keeps its value,
		// which starts as true.
		if(crankRevs != null && cadenceStale == false) {
			SensorData status = crankRevs.getStatus();
			if(lastDataTime == status.time.millis) {
				cadenceStale = true;
			}
			lastDataTime = status.time.millis;
		}
		SpeedListener wheelRevs = getWheelRevs();
		if(wheelRevs != null && speedStale == false) {
			SensorData status = wheelRevs.getSpeedSource();
			if(lastWheelTime == status.time.millis) {
				speedStale = true;
			}
			lastWheelTime = status.time.millis;
		}

		// Only when both streams are stale does the check stop and emit one more sample, in which
		// the base reports -1 for cadence and speed.
		if(periodicTask != null && cadenceStale && speedStale) {
			periodicTask.stop();
			computeAndSend();
		}
		super.onTimeout();
	}
}

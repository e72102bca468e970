/*
 * Heart-rate controller: once the Heartrate capability is detected, each reading clears the stale
 * flag and emits a sample. computeAndSend also starts the 3000 ms periodic check when it is idle.
 * Each check marks the reading stale when its timestamp has not moved since the previous tick.
 */
package unnamed;

import android.content.Context;

public class HeartRateController extends SensorController implements HardwareCallback
{
	private static final String TAG13 = HeartRateController.class.getSimpleName();

	public HeartRateController(Context context, ConnectionParams info)
	{
		super(context, info);

		this.createSensorManager(this);
		type = PluginState.HEART_RATE;

		this.featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);
	}

	@Override
	public final void onCapabilityDetected(SensorConnection connection, DataPageType capability)
	{
		super.onCapabilityDetected(connection, capability);
		new StringBuilder("capability detected ").append(capability);

		if (capability == DataPageType.Heartrate) {
			getHeartRate().setHeartrateListener(heartRateListener);
		}
	}

	HeartrateListener heartRateListener = new HeartrateListener() {
		public final void onHeartrate() {
			heartRateStale = false;
			computeAndSend();
		}
	};

	public final void computeAndSend() {
		if(periodicTask != null && !periodicTask.running.get()) {
			periodicTask.start(false);
		}
		super.computeAndSend();
	}

	protected final void onTimeout() {
		HeartrateMessage heartRate = getHeartRate();
		boolean connected = heartRate != null ? true : false;

		// With no Heartrate capability the flag is left as is; e.g. timestamps 8000 then 8000 on
		// consecutive ticks set it stale, the check stops, and the next sample carries heart rate
		// -1.
		if(connected & !heartRateStale) {
			SensorData heartrateData = heartRate.getHeartrateData();
			if(lastDataTime == heartrateData.time.millis) {
				heartRateStale = true;
			}
			lastDataTime = heartrateData.time.millis;
		}
		if(periodicTask != null && heartRateStale) {
			periodicTask.stop();
			computeAndSend();
		}
		super.onTimeout();
	}
}

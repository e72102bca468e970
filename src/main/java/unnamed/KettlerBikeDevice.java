/*
 * Bike variant of the Kettler device: it requests cadence, power, heart rate and slope, fetches
 * the brake level range on authentication, and polls with BikePollTask.
 */
package unnamed;

import android.content.Context;

public final class KettlerBikeDevice extends KettlerDevice {

	public KettlerBikeDevice(Context context, String connectionString) {
		super(context, connectionString);

		this.type = PluginState.BIKE;
		this.featureRequested.put(FeatureType.FEATURE_CADENCE, true);
		this.featureRequested.put(FeatureType.FEATURE_POWER, true);
		this.featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);
		this.featureRequested.put(FeatureType.FEATURE_SLOPE, true);
		this.featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
	}

	@Override
	public final void onAuthenticated() {
		if (this.connected) {
			// The range is requested before the base class schedules polling, so the
			// slope-to-level mapping can use the device's own range instead of the defaults 1 to
			// 5.
			this.protocolHandler.request(ParameterId.BRAKE_LEVEL_MIN);
			this.protocolHandler.request(ParameterId.BRAKE_LEVEL_MAX);
		}

		super.onAuthenticated();
	}

	@Override
	public final void onDataReceived(byte[] results) {
		super.onDataReceived(results);
		this.protocolHandler.receive(results);
	}

	@Override
	public final void onSpeed(float speed) {
		// Scales the reading down by ten, e.g. 255 becomes 25.5; the -1 no-reading marker passes
		// through unchanged.
		if (speed > -1.0F)
			speed /= 10.0F;

		super.onSpeed(speed);
	}

	@Override
	protected final void createPollTask() {
		this.pollTask = new BikePollTask(this);
	}
}

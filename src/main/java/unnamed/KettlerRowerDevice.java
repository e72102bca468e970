/*
 * Rower variant of the Kettler device: it requests cadence, power, distance and speed, fetches the
 * rower brake level range on authentication, and polls with RowerPollTask.
 */
package unnamed;

import android.content.Context;

public final class KettlerRowerDevice extends KettlerDevice {

	public KettlerRowerDevice(Context context, String connectionString) {
		super(context, connectionString);

		this.type = PluginState.ROWER;
		this.featureRequested.put(FeatureType.FEATURE_CADENCE, true);
		this.featureRequested.put(FeatureType.FEATURE_POWER, true);
		this.featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
		this.featureRequested.put(FeatureType.FEATURE_SPEED, true);
		this.featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
	}

	@Override
	public final void onAuthenticated() {
		if (this.connected) {
			this.protocolHandler.request(ParameterId.ROWER_MIN_BRAKE_LEVEL);
			this.protocolHandler.request(ParameterId.ROWER_MAX_BRAKE_LEVEL);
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
		// Scales the reading down by a thousand, e.g. 2500 becomes 2.5; the -1 no-reading marker
		// passes through unchanged.
		if (speed > -1.0F)
			speed /= 1000.0F;

		super.onSpeed(speed);
	}

	@Override
	public final void onPower(int power) {
		super.onPower(power);
	}

	@Override
	public final void onDistance(int distance) {
		super.onDistance(distance);
		// The first distance reported after power first changes becomes the start. From then on,
		// published distance counts from it, e.g. 1200 at that point and 1530 later give 330.
		if ((this.powerChanged) && (this.startDistance == -1))
			this.startDistance = distance;
	}

	@Override
	protected final void createPollTask() {
		this.pollTask = new RowerPollTask(this);
	}
}

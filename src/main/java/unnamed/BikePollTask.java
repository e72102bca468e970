/*
 * Run every second by the bike device's scheduler: asks the protocol handler for rpm, current
 * power and brake level, then publishes the stored values.
 */
package unnamed;

final class BikePollTask implements Runnable {
	final KettlerBikeDevice parent;

	BikePollTask(KettlerBikeDevice kettlerBike) {
		this.parent = kettlerBike;
	}

	@Override
	public final void run() {
		this.parent.protocolHandler.request(ParameterId.RPM);
		this.parent.protocolHandler.request(ParameterId.POWER_CURRENT);
		this.parent.protocolHandler.request(ParameterId.BRAKE_LEVEL);
		this.parent.publishData();
	}
}

/*
 * Run every second for a rower: requests brake level, aux values and status, then publishes
 * whatever the device fields hold at that moment.
 */
package unnamed;

final class RowerPollTask implements Runnable {
	final KettlerRowerDevice parent;

	RowerPollTask(KettlerRowerDevice kettlerRower) {
		this.parent = kettlerRower;
	}

	@Override
	public final void run() {
		this.parent.protocolHandler.request(ParameterId.BRAKE_LEVEL);
		this.parent.protocolHandler.request(ParameterId.ROWER_AUX_VALUES);
		this.parent.protocolHandler.request(ParameterId.ROWER_STATUS);
		this.parent.publishData();
	}
}

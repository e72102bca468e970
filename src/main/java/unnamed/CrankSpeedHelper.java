/*
 * Turns crank speed packets into cumulative crank revolution snapshots. handlePacket feeds each
 * packet's rpm and timestamp into a rate integrator held in CrankSpeedState. Under that state's
 * lock it builds a CrankRevsData from the integrator and posts a notification to listeners.
 * getStatus reads the latest snapshot under the same lock.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Handler for crank speed data from a remote device. */
public final class CrankSpeedHelper extends CharacteristicHelper implements CrankMessage {

	private static final Logger LOG = new Logger("CrankSpeedHelper");

	private final CrankSpeedState crankState = new CrankSpeedState(this);

	/**
	 * Backed by a set, so a listener added twice by onStatus is notified once.
	 */
	final Set<CrankRevsListener> listeners = new CopyOnWriteArraySet<CrankRevsListener>();

	@SuppressWarnings("javadoc")
	public CrankSpeedHelper(final DeviceConnection connection) {
		super(connection);
	}

	@Override
	public final void onStatus(final CrankRevsListener listener) {
		listeners.add(listener);
	}

	/** Allow listeners to retrieve a current snapshot of state. */
	@Override
	public final CrankRevsData getStatus() {
		synchronized (crankState) {
			return crankState.crankData;
		}
	}

	/** Decodes crank speed packets; other packets are ignored. */
	@Override
	public final void handlePacket(final Packet packet) {
		switch (packet.type) {
			case CrankSpeedPacket:
				final CrankSpeedPacket crank = (CrankSpeedPacket) packet;
				synchronized (crankState) {
					final long raw = crank.timestamp;
					final Timestamp2 time = Timestamp2.fromMillis(raw);
					final double rpm = crank.rpm;
					// The first packet creates the integrator and registers CrankRevs; later
					// packets add samples to it.
					if (crankState.revolutions == null) {
						crankState.revolutions = new RateIntegrator(RateUnit.PER_MINUTE, rpm, raw);
						registerCapability(DataPageType.CrankRevs);
					} else
						crankState.revolutions.addSample(rpm, raw);
					final AngularVelocity cadence = AngularVelocity.fromPerMinute(rpm);
					// accumulatedEvents is fractional; rounding before the int cast turns 12.6
					// into 13 instead of truncating to 12.
					final long round = Math.round(crankState.revolutions.accumulatedEvents); // round for int cast
					final Duration duration = Duration.ofMillis(crankState.revolutions.getDuration());

					// The same time is passed for both timestamps, and the rounded count for both
					// count arguments, once as int and once as long.
					crankState.crankData = new CrankRevsData(time, time, (int) round, cadence, round, duration);
					final CrankRevsData data = crankState.crankData;
					LOG.debug("notifyCrankRevsData", data);
					if (!listeners.isEmpty()) {
						handler.post(new Runnable() {
							@Override
							public final void run() {
								for (final CrankRevsListener listener : listeners)
									listener.onCrankRevs();
							}
						});
					}
				}
				break;

			default:
				break;
		}
	}

	/** Clear all subscriber lists. */
	@Override
	protected final void clearState() {
		listeners.clear();
	}

}

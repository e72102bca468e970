/*
 * Base for scanners that keep discovered and lost devices in a DiscoveryState, locked on that
 * state. Subclasses report sightings through addDiscoveredDevice. startDiscovery clears both sets
 * and starts scanning; on success it also starts two pollers. One moves devices whose RSSI reading
 * is at least 60000 ms old into the lost set; the other stops and restarts scanning. Listener
 * calls are posted to the handler and check the listener under the lock, so stopDiscovery, which
 * nulls it and drops pending posts, silences them.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class DeviceDiscoverer {
	public static final Logger log = new Logger("DeviceDiscoverer");
	final DiscoveryState state = new DiscoveryState(this);
	/**
	 * A Handler built with no arguments uses the looper of the constructing thread, so posted
	 * listener calls run on that thread.
	 */
	public final Handler handler = new Handler();
	private final PeriodicTask lostDevicePoller = new PeriodicTask(500) {
		protected final void onTick() {
			if (!isDiscovering()) {
				log.error(new Object[]{"onLostDevicePoll unexpected poll while NOT discovering"});
				return;
			}

			List localList = new ArrayList();
			Iterator localIterator = getDiscoveredDevices().iterator();
			while (localIterator.hasNext()) {
				ConnectionParams localConnectionParams = (ConnectionParams) localIterator.next();
				// Example: a reading last refreshed 61000 ms ago is at or above the 60000 ms
				// threshold and is removed.
				if (localConnectionParams.getRssiReading().getElapsedMillis() >= DeviceDiscoverer.this.staleThresholdMillis) {
					log.debug(new Object[]{"Found stale device to remove: " + localConnectionParams});
					localList.add(localConnectionParams);
				}
			}

			if (localList.size() > 0)
				DeviceDiscoverer.this.removeDiscoveredDevices(localList);
		}
	};
	private final PeriodicTask restartPoller = new PeriodicTask(15000) {
		protected final void onTick() {
			stopScanning();
			startScanning();
		}
	};
	final long staleThresholdMillis = 60000L;

	private void removeDiscoveredDevices(List<ConnectionParams> paramList) {
		log.verbose("removeDiscoveredParams");
		synchronized (this.state) {
			Iterator localIterator = paramList.iterator();
			while (localIterator.hasNext()) {
				ConnectionParams localConnectionParams = (ConnectionParams) localIterator.next();
				// Each device leaves the discovered set and joins the lost set; onFinish is posted
				// only when it was not already lost.
				if (this.state.discoveredDevices.remove(localConnectionParams))
					log.info("removeDiscoveredParams discovered device lost", localConnectionParams);
				else {
					log.debug(new Object[]{"Could not find requested device to remove " + localConnectionParams});
				}
				synchronized (this.state) {
					if (this.state.lostDevices.add(localConnectionParams)) {
						log.info("Lost device " + localConnectionParams);

						this.handler.post(new Runnable() {
							public final void run() {
								synchronized (state) {
									if (state.listener != null)
										state.listener.onFinish();
								}
							}
						});
					}
				}

			}
		}
	}

	public final synchronized DiscoveryStatus startDiscovery(FirmwareWriteListener paramFirmwareWriteListener) {
		log.verbose("startDiscovery");
		DiscoveryStatus localDiscoveryStatus = null;
		synchronized (this.state) {
			// A second start while scanning keeps the current listener and leaves both sets
			// untouched.
			if (isDiscovering()) {
				localDiscoveryStatus = DiscoveryStatus.DISCOVERY_ALREADY_IN_PROGRESS;
			} else {
				this.state.listener = paramFirmwareWriteListener;

				this.state.discoveredDevices.clear();
				this.state.lostDevices.clear();
				localDiscoveryStatus = startScanning();
				// Pollers run only after a successful scan start, so a failed start leaves nothing
				// ticking.
				if (DiscoveryStatus.SUCCESS == localDiscoveryStatus) {
					log.verbose("Starting Lost Device Poller");
					this.lostDevicePoller.start(false);
					log.verbose("Starting Discovery Restart Poller");
					this.restartPoller.start(false);
				} else {
					log.debug(new Object[]{"Not starting Lost Device Poller as discovery result code = "
							+ localDiscoveryStatus});
				}
			}
		}
		return localDiscoveryStatus;
	}

	public final synchronized void stopDiscovery() {
		// Pollers stop before scanning does, so a restart tick cannot start scanning again after
		// stopScanning.
		this.restartPoller.stop();
		this.lostDevicePoller.stop();
		stopScanning();
		synchronized (this.state) {
			this.state.listener = null;
			// Passing null removes every pending posted runnable, so queued onPacket and onFinish
			// calls are dropped.
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	public abstract boolean isDiscovering();

	public abstract DiscoveryStatus startScanning();

	public abstract void stopScanning();

	public abstract void onDiscoveryRestart();

	public final Set<ConnectionParams> getDiscoveredDevices() {
		synchronized (this.state) {
			// Returns a copy so callers can iterate without holding the lock; the elements are the
			// same objects as in the set.
			return new HashSet(this.state.discoveredDevices);
		}
	}

	public final Set<ConnectionParams> getLostDevices() {
		synchronized (this.state) {
			return new HashSet(this.state.lostDevices);
		}
	}

	public final void addDiscoveredDevice(final ConnectionParams params) {
		if (params == null) {
			throw new IllegalArgumentException();
		}

		synchronized (this.state) {
			// A lost device that reappears leaves the lost set before being added back as
			// discovered.
			if (this.state.lostDevices.contains(params)) {
				log.info("Lost device found again " + params);
				this.state.lostDevices.remove(params);
			}

			if (this.state.discoveredDevices.add(params)) {
				log.info("Discovered device: " + params);

				this.handler.post(new Runnable() {
					public final void run() {
						synchronized (state) {
							if (state.listener != null) {
								state.listener.onPacket(params);
							}
						}
					}
				});
				return;
			}

			// Already known: refresh the stored device's reading unless that would replace a value with 0
			int rssi = params.getRssiReading().rssi;

			// The copy holds the stored objects themselves, so setRssi on a match updates the
			// entry in the discovered set.
			Iterator<ConnectionParams> iterator = getDiscoveredDevices().iterator();
			while (iterator.hasNext()) {
				final ConnectionParams params2 = iterator.next();
				if (!params2.equals(params)) {
					continue;
				}

				// E.g. stored -70 and new 0 keeps -70; stored 0 and new -65 stores -65.
				if (params2.getRssiReading().rssi != 0 && rssi == 0) {
					return;
				}

				params2.setRssi(rssi);
			}
		}
	}
}

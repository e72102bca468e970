/*
 * Decodes power-meter packets into per-reading snapshots, stores each in a shared BikeDataState
 * and notifies listeners. handlePacket first lets the crank/wheel parent process the packet. Then,
 * for either of the two CPMM packet types, it builds power data and, depending on the packet's
 * presence flags, balance, contribution and torque data. Standard packets can also yield
 * dead-spot, energy and extreme data. Every read and write of the stored snapshots happens while
 * holding the lock on that state object. Each new snapshot is handed to listeners through the
 * handler, and its capability is registered the first time it appears.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class BikePowerHelper extends CrankWheelRevsManager implements BikeDeadSpotMessage, BikeEnergyMessage, ExtremeMagnitudesMessage, PedalPowerBalanceMessage,
	PedalPowerContributionMessage, BikePowerMessage, BikeTorqueMessage {

	private static final Logger LOG = new Logger("CPMM_Helper");

	/**
	 * Listener sets are copy-on-write so that posted runnables can iterate them while other
	 * threads add listeners or clearState empties them.
	 */
	final CopyOnWriteArraySet<Object> deadSpotAngleListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<Object> energyListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<Object> extremeMagnitudeListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<Object> pedalPowerBalanceListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<Object> pedalPowerContributionListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<BikePowerListener> powerListeners = new CopyOnWriteArraySet<>();
	final CopyOnWriteArraySet<Object> torqueListeners = new CopyOnWriteArraySet<>();

	/**
	 * Lock object and store for the latest snapshots; getBikePower and handlePacket both
	 * synchronize on it.
	 */
	private final BikeDataState bikeState = new BikeDataState();

	@SuppressWarnings ("javadoc")
	public BikePowerHelper(final DeviceConnection connection) {
		super(connection);
	}

	@Override
	public final void setBikePowerListener(final BikePowerListener listener) {
		powerListeners.add(listener);
	}

	/** Allow listeners to retrieve a current snapshot of state. */
	@Override
	public final BikePowerData getBikePower() {
		// Returns null until the first CPMM packet has been decoded.
		synchronized (bikeState) {
			return bikeState.power;
		}
	}

	@Override
	public final void handlePacket(final Packet packet) {
		// The parent handles every packet type first, before the CPMM-specific decoding below.
		super.handlePacket(packet);
		if (packet.isType(PacketType.CPMM_StandardPacket) || packet.isType(PacketType.CPMM_WahooPacket)) {
			final CpmmPacket cpmm = (CpmmPacket) packet;
			synchronized (bikeState) {
				// The packet's millisecond timestamp serves both as the snapshot time and as the
				// sample time fed to the torque accumulator.
				final long raw = cpmm.timestamp;
				final Timestamp2 time = Timestamp2.fromMillis(raw);
				final Power power = Power.fromWatts(cpmm.getInstantaneousPower());
				bikeState.power = new BikePowerData(time, power);
				// Copied into a final local so that the posted runnable delivers this packet's
				// snapshot even if a later packet replaces bikeState.power before it runs.
				final BikePowerData powerData = bikeState.power;
				LOG.verbose("notifyBikePowerData", powerData);
				if (!powerListeners.isEmpty()) {
					// Listeners run later on the handler's thread, outside the bikeState lock.
					handler.post(new Runnable() {
						@Override
						public final void run() {
							for (final BikePowerListener listener : powerListeners)
								listener.onBikePower(powerData);
						}
					});
				}
				// registerCapability ignores repeats, so only the first power packet reports
				// BikePower to the connection.
				registerCapability(DataPageType.BikePower);
				if (cpmm.hasPedalPowerBalance()) {
					final float pedalPowerBalancePercent = cpmm.getPedalPowerBalancePercent();
					bikeState.pedalPowerBalance = new BikePedalPowerBalanceData(time, power, pedalPowerBalancePercent);
					final BikePedalPowerBalanceData balance = bikeState.pedalPowerBalance;
					LOG.verbose("notifyBikePedalPowerBalanceData", balance);
					if (!pedalPowerBalanceListeners.isEmpty()) {
						handler.post(new Runnable() {
							@Override
							public final void run() {
								for (final Object listener : pedalPowerBalanceListeners) {}
							}
						});
					}
					registerCapability(DataPageType.BikePedalPowerBalance);
					// Contribution is built only when balance is present and the right-side flag
					// is also set; it reuses the same percent value as the balance snapshot.
					if (cpmm.hasPedalPowerBalanceRight()) {
						bikeState.pedalPowerContribution = new BikePedalPowerContributionData(time, power, pedalPowerBalancePercent);
						final BikePedalPowerContributionData contribution = bikeState.pedalPowerContribution;
						LOG.verbose("notifyBikePedalPowerContributionData", contribution);
						if (!pedalPowerContributionListeners.isEmpty()) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									for (final Object listener : pedalPowerContributionListeners) {}
								}
							});
						}
						registerCapability(DataPageType.BikePedalPowerContribution);
					}
				}
				if (cpmm.hasAccumulatedTorque()) {
					final int accumulated = cpmm.getAccumulatedTorque();
					// The first torque packet only creates the accumulator with its count as
					// baseline, so total and elapsed time start at zero; the constructor turns -1
					// into 0 and throws for other negatives or for a count above 0xFFFF.
					if (bikeState.torqueAccumulator == null)
						bikeState.torqueAccumulator = new CodedValueAccumulator(accumulated, raw, 0xFFFFL);
					else
						bikeState.torqueAccumulator.update(accumulated, raw);
					// The running total is divided by 32 to get newton-meters, so a total of 64
					// gives 2.0.
					final Torque torque = Torque.fromNewtonMeters(bikeState.torqueAccumulator.total / 32.0); // note:
																											// Newton-METERS
					final Duration duration = Duration.fromMillis(bikeState.torqueAccumulator.getValue());
					bikeState.torque = new BikeTorqueData(time, torque, duration, cpmm.getTorqueSource());
					final BikeTorqueData torqueData = bikeState.torque;
					LOG.verbose("notifyBikeTorqueData", torqueData);
					if (!torqueListeners.isEmpty()) {
						handler.post(new Runnable() {
							@Override
							public final void run() {
								for (final Object listener : torqueListeners) {}
							}
						});
					}
					registerCapability(DataPageType.BikeTorque);
				}
				// Dead-spot, energy and extreme data come only from standard packets; the other
				// CPMM packet type stops after torque.
				if (cpmm instanceof CpmmStandardPacket) {
					final CpmmStandardPacket standard = (CpmmStandardPacket) cpmm;
					final boolean hasPeak = standard.hasPeakTorque();
					final boolean hasAverage = standard.hasAverageTorque();
					if (hasPeak || hasAverage) { // only if at least one is present
						// Both values are read regardless of their flags, but an absent one
						// becomes a null angle, so a packet with only the peak flag yields a null
						// bottomAngle.
						final int peak = standard.getPeakTorque();
						final int average = standard.getAverageTorque();
						final Angle topAngle = hasPeak ? Angle.of(peak) : null;
						final Angle bottomAngle = hasAverage ? Angle.of(average) : null;
						bikeState.deadSpotAngles = new BikeDeadSpotAnglesData(time, topAngle, bottomAngle);
						final BikeDeadSpotAnglesData deadSpot = bikeState.deadSpotAngles;
						LOG.verbose("notifyBikeDeadSpotAnglesData", deadSpot);
						if (!deadSpotAngleListeners.isEmpty()) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									for (final Object listener : deadSpotAngleListeners) {}
								}
							});
						}
						registerCapability(DataPageType.BikeDeadSpotAngles);
					}
					if (standard.hasSequenceNumber()) {
						// The energy snapshot takes its kilojoule value from the packet's
						// sequence-number field.
						final Energy energyValue = Energy.fromKilojoules(standard.getSequenceNumber());
						bikeState.energy = new BikeEnergyData(time, energyValue);
						final BikeEnergyData energy = bikeState.energy;
						LOG.verbose("notifyBikeEnergyData", energy);
						if (!energyListeners.isEmpty()) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									for (final Object listener : energyListeners) {}
								}
							});
						}
						registerCapability(DataPageType.BikeEnergy);
					}
					final boolean hasMaxMin = standard.hasMaxMinPower();
					final boolean hasLeftTorqueEff = standard.hasLeftTorqueEffectiveness();
					final boolean hasLeftPedal = standard.hasLeftPedalSmoothness();
					// One snapshot covers three independent groups, and each group's pair is null
					// unless its own flag is set; for example, only hasMaxMin gives two angles and
					// four nulls.
					if (hasMaxMin || hasLeftTorqueEff || hasLeftPedal) {
						final int maxPower = standard.getMaximumPower();
						final int minPower = standard.getMinimumPower();
						final int leftTorqueEff = standard.getLeftTorqueEffectiveness();
						final int rightTorqueEff = standard.getRightTorqueEffectiveness();
						final double leftPedal = standard.getLeftPedalSmoothness();
						final double rightPedal = standard.getRightPedalSmoothness();
						final Angle angleMax = hasMaxMin ? Angle.of(maxPower) : null;
						final Angle angleMin = hasMaxMin ? Angle.of(minPower) : null;
						final Force forceMax = hasLeftTorqueEff ? Force.fromNewtons(leftTorqueEff) : null;
						final Force forceMin = hasLeftTorqueEff ? Force.fromNewtons(rightTorqueEff) : null;
						final Torque torqueMax = hasLeftPedal ? Torque.fromNewtonMeters(leftPedal) : null;
						final Torque torqueMin = hasLeftPedal ? Torque.fromNewtonMeters(rightPedal) : null;
						bikeState.extremeMagnitudes = new BikeExtremeMagnitudesData(time, angleMax, angleMin, forceMax, forceMin, torqueMax,
							torqueMin);
						final BikeExtremeMagnitudesData extremes = bikeState.extremeMagnitudes;
						LOG.verbose("notifyBikeExtremeMagnitudesData", extremes);
						if (!extremeMagnitudeListeners.isEmpty()) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									for (final Object listener : extremeMagnitudeListeners) {}
								}
							});
						}
						registerCapability(DataPageType.BikeExtremeMagnitudes);
					}
				}
			}
		}
	}

	@Override
	protected final void clearState() {
		super.clearState();

		// Drops all seven subscriber sets after the parent has cleared its own state.
		deadSpotAngleListeners.clear();
		energyListeners.clear();
		extremeMagnitudeListeners.clear();
		powerListeners.clear();
		torqueListeners.clear();
		pedalPowerBalanceListeners.clear();
		pedalPowerContributionListeners.clear();
	}

}

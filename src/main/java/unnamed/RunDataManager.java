/*
 * Turns foot-pod packets into running metrics. An RSCM packet may carry step rate, speed, stride,
 * distance and step count. Each field present is folded into a counter in the shared RunDataState,
 * converted to a typed record stored there, logged, and handed to the handler when listeners
 * exist. The first sample of a counted metric creates its counter and registers the matching
 * capability, while later samples update it. clearState empties the listener sets but leaves the
 * counters.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * handler and registerCapability are inherited, and handlePacket is the entry point for incoming
 * packets.
 */
public class RunDataManager extends CharacteristicHelper
implements RunDistanceMessage, RunSpeedMessage, RunStepRateMessage, RunStrideMessage, StrideLengthMessage
{
    private static final Logger logger;
    /**
     * Per-manager metric state, whose monitor guards every update handlePacket makes.
     */
    private final RunDataState runData;
    /**
     * Copy-on-write sets let posted runnables iterate while listeners are added or cleared,
     * without extra locking.
     */
    final Set<Object> distanceListeners;
    final Set<Object> speedListeners;
    final Set<Object> stepRateListeners;
    final Set<Object> stepsListeners;
    final Set<Object> strideListeners;
    
    public RunDataManager(final DeviceConnection deviceConnection) {
        super(deviceConnection);
        // The byte argument is ignored by RunDataState.
        this.runData = new RunDataState(this, (byte)0);
        this.distanceListeners = new CopyOnWriteArraySet<Object>();
        this.speedListeners = new CopyOnWriteArraySet<Object>();
        this.stepRateListeners = new CopyOnWriteArraySet<Object>();
        this.stepsListeners = new CopyOnWriteArraySet<Object>();
        this.strideListeners = new CopyOnWriteArraySet<Object>();
    }
    
    /**
     * Metrics are handled in a fixed order: step rate, speed, stride, distance, steps. Each block
     * runs only when its own field is present, so a packet may update any subset.
     */
    @Override
    public final void handlePacket(final Packet packet) {
        // Other packet types are ignored, and the cast depends on RSCM packets being FootPodEvent
        // instances.
        if (packet.isType(PacketType.RSCM_Packet)) {
            final FootPodEvent footPodEvent = (FootPodEvent)packet;
            // Held across the whole packet so all metrics from one packet update together.
            synchronized (this.runData) {
                final long eventTimeMillis = footPodEvent.timestamp;
                // Every record built from this packet carries this same timestamp.
                final Timestamp2 fromMillis = Timestamp2.fromMillis(eventTimeMillis);
                if (footPodEvent.hasStepRate()) {
                    final int stepRate = footPodEvent.getStepRate();
                    // The first step-rate sample seeds the integrator and registers the capability
                    // once, because later packets take the else branch.
                    if (this.runData.stepRateCounter == null) {
                        this.runData.stepRateCounter = new RateIntegrator(RateUnit.PER_MINUTE, stepRate, eventTimeMillis);
                        this.registerCapability(DataPageType.RunStepRate);
                    }
                    else {
                        this.runData.stepRateCounter.addSample(stepRate, eventTimeMillis);
                    }
                    // The record takes the latest and average rates, the integrated step total and
                    // the elapsed duration from the integrator.
                    final AngularVelocity fromPerMinute = AngularVelocity.fromPerMinute(this.runData.stepRateCounter.lastRate);
                    final AngularVelocity fromPerMinute2 = AngularVelocity.fromPerMinute(this.runData.stepRateCounter.getAvgRate());
                    final double accumulatedEvents = this.runData.stepRateCounter.accumulatedEvents;
                    final Duration fromMillis2 = Duration.fromMillis(this.runData.stepRateCounter.getDuration());
                    this.runData.runStepRate = new RunStepRateData(fromMillis, fromPerMinute, fromPerMinute2, accumulatedEvents, fromMillis2);
                    final RunStepRateData runStepRate = this.runData.runStepRate;
                    RunDataManager.logger.debug(new Object[] { "notifyRunStepRateData", runStepRate });
                    // No runnable is posted when nobody listens. Listeners are walked later in a
                    // runnable on the handler, not inside this lock.
                    if (!this.stepRateListeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            public final void run() {
                                for (final Object next : RunDataManager.this.stepRateListeners) {}
                            }
                        });
                    }
                }
                if (footPodEvent.hasSpeed()) {
                    final double speed = footPodEvent.getSpeed();
                    if (this.runData.speedCounter == null) {
                        // Speed is integrated per second as metres per second, so
                        // accumulatedEvents is read below as metres covered.
                        this.runData.speedCounter = new RateIntegrator(RateUnit.PER_SECOND, speed, eventTimeMillis);
                        this.registerCapability(DataPageType.RunSpeed);
                    }
                    else {
                        this.runData.speedCounter.addSample(speed, eventTimeMillis);
                    }
                    final Speed fromMetersPerSecond = Speed.fromMetersPerSecond(this.runData.speedCounter.lastRate);
                    final Speed fromMetersPerSecond2 = Speed.fromMetersPerSecond(this.runData.speedCounter.getAvgRate());
                    final Distance fromMeters = Distance.fromMeters(this.runData.speedCounter.accumulatedEvents);
                    final Duration fromMillis3 = Duration.fromMillis(this.runData.speedCounter.getDuration());
                    this.runData.runSpeed = new RunSpeedData(fromMillis, fromMetersPerSecond, fromMetersPerSecond2, fromMeters, fromMillis3);
                    final RunSpeedData runSpeed = this.runData.runSpeed;
                    RunDataManager.logger.debug(new Object[] { "notifyRunSpeedData", runSpeed });
                    if (!this.speedListeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            public final void run() {
                                for (final Object next : RunDataManager.this.speedListeners) {}
                            }
                        });
                    }
                }
                // Stride has no counter: each value replaces the last, and the capability is
                // registered on every stride packet, not only the first.
                if (footPodEvent.hasStride()) {
                    final Distance fromMeters2 = Distance.fromMeters(footPodEvent.getStride());
                    this.runData.runStride = new StrideLengthData(fromMillis, fromMeters2);
                    final StrideLengthData runStride = this.runData.runStride;
                    RunDataManager.logger.debug(new Object[] { "notifyRunStrideData", runStride });
                    if (!this.strideListeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            public final void run() {
                                for (final Object next : RunDataManager.this.strideListeners) {}
                            }
                        });
                    }
                    this.registerCapability(DataPageType.RunStride);
                }
                if (footPodEvent.hasDistance()) {
                    final long distance = footPodEvent.getDistance();
                    // The first raw reading becomes the accumulator's baseline, and later readings
                    // go through update.
                    if (this.runData.distanceCounter == null) {
                        // Cumulative counter that wraps at 2^32 - 1.
                        this.runData.distanceCounter = new CodedValueAccumulator(distance, eventTimeMillis, 4294967295L);
                        this.registerCapability(DataPageType.RunDistance);
                    }
                    else {
                        this.runData.distanceCounter.update(distance, eventTimeMillis);
                    }
                    // Dividing by 10 means the raw units are tenths of a metre: a total of 12345
                    // gives 1234.5 m.
                    final Distance fromMeters3 = Distance.fromMeters(this.runData.distanceCounter.total / 10.0);
                    // The accumulator's getValue is taken as the duration in milliseconds.
                    final Duration fromMillis4 = Duration.fromMillis(this.runData.distanceCounter.getValue());
                    this.runData.runDistance = new RunDistanceData(fromMillis, fromMeters3, fromMillis4);
                    final RunDistanceData runDistance = this.runData.runDistance;
                    RunDataManager.logger.debug(new Object[] { "notifyRunDistanceData", runDistance });
                    if (!this.distanceListeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            public final void run() {
                                for (final Object next : RunDataManager.this.distanceListeners) {}
                            }
                        });
                    }
                }
                // Same baseline-then-update pattern as distance.
                if (footPodEvent.hasSteps()) {
                    final long steps = footPodEvent.getSteps();
                    if (this.runData.stepsCounter == null) {
                        // Cumulative counter that wraps at 2^32 - 1.
                        this.runData.stepsCounter = new CodedValueAccumulator(steps, eventTimeMillis, 4294967295L);
                        this.registerCapability(DataPageType.RunSteps);
                    }
                    else {
                        this.runData.stepsCounter.update(steps, eventTimeMillis);
                    }
                    // Steps are reported as the raw accumulated total, with no scaling.
                    final long total = this.runData.stepsCounter.total;
                    final Duration fromMillis5 = Duration.fromMillis(this.runData.stepsCounter.getValue());
                    this.runData.runSteps = new RunStepsData(fromMillis, total, fromMillis5);
                    final RunStepsData runSteps = this.runData.runSteps;
                    RunDataManager.logger.debug(new Object[] { "notifyRunStepsData", runSteps });
                    if (!this.stepsListeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            public final void run() {
                                for (final Object next : RunDataManager.this.stepsListeners) {}
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * Only listeners are dropped. The counters and latest records in runData remain, so a later
     * packet continues from the previous totals.
     */
    @Override
    protected final void clearState() {
        this.distanceListeners.clear();
        this.speedListeners.clear();
        this.stepRateListeners.clear();
        this.stepsListeners.clear();
        this.strideListeners.clear();
    }
    
    static {
        // Tag on the debug lines this class logs.
        logger = new Logger("RSCM_Helper");
    }
}

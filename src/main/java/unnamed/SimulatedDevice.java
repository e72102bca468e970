/*
 * Stands in for a real sensor by generating sample packets in software and feeding them to the
 * same helper objects a live connection would use. The constructor creates and registers the
 * helpers for the device model, starts a 100 ms poller and posts the connecting and connected
 * callbacks. Each tick then builds that model's packets from the Oscillator and TickSequence
 * generators. init() clears active, and the next tick stops the poller and posts the disconnected
 * callback. Listener callbacks from the poller and lifecycle are posted through an Android Handler
 * instead of being called directly.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

/**
 * Simulated devices
 */
public final class SimulatedDevice extends DeviceBase {
    // Communication with helpers
    private final DeviceConnection deviceHost = new DeviceConnection() {
        // Helpers see the session model taken from the descriptor, and a connection flag that
        // follows active rather than the poller.
        @Override public DeviceModel getSession() {
            return descriptor.getDeviceModel();
        }

        @Override public boolean isConnected() {
            return active;
        }

        // Capabilities reported by a helper go straight to the listener without passing through
        // handler.
        @Override public void addCapability(final DataPageType dataPageType) {
            listener.onCapability(dataPageType);
        }

        @Override public CapabilityData getHelper(final DataPageType dataPageType) {
            return findHelper(dataPageType);
        }
    };

    // region Tickers
    final PeriodicTask connectionPoller = new PeriodicTask(100) {
        // Every 100 ms this follows the active flag, starting or stopping itself and posting
        // onDeviceConnected or onDeviceDisconnected. Otherwise it emits one simulated sample for
        // the device model.
        @Override protected final void onTick() {
            getElapsedSeconds();
            final long elapsedMillis = getElapsedMillis();
            // True only when elapsed time is an exact multiple of 1000 ms, for example at 3000 but
            // not at 3100. The once-per-second packets below are built only on such ticks, while
            // the sequence-driven models check every tick.
            final boolean wholeMillisecond = ((elapsedMillis % 1000) == 0);

            // Keeps the poller's running state in step with active. A tick that changes state
            // emits no sample.
            if (active && !running.get()) {
                start(false);
                handler.post(new Runnable() { @Override public final void run() { listener.onDeviceConnected(); } } );
            } else if (!active && running.get()) {
                stop();
                handler.post(new Runnable() { @Override public final void run() { listener.onDeviceDisconnected(); } } );
            } else {
                final long now = System.currentTimeMillis();
                final DeviceModel model = descriptor.getDeviceModel();
                switch(model) {
                    case GENERIC_HEARTRATE: {
                        if (wholeMillisecond) {
                            final int bpm = (int)heartRateRange.next();
                            final HeartRatePacket packet = new HeartRatePacket(bpm, now);
                            logger.info("SIMULATING", packet);
                            heartRateHandler.handlePacket(packet);
                        }
                        break;
                    }

                    case GENERIC_FOOTPOD: {
                        if (wholeMillisecond) {
                            final int cadence = (int) footPodRange.next();

                            // Integrate speed over elapsed time into distance
                            final SimulatorState accumulator = footPodAccumulator;
                            final double speedSample = accumulator.speedRange.next();
                            // A lastMillis of 0 only sets the baseline. Example: ticks at 1000 and
                            // 2000 ms with a speed sample of 2.5 add (2000 - 1000) * 2.5 = 2500 to
                            // distance on the second tick.
                            if (accumulator.lastMillis > 0) {
                                accumulator.distance = (elapsedMillis - accumulator.lastMillis) * speedSample + accumulator.distance;
                            }
                            accumulator.lastMillis = elapsedMillis;

                            final Pair<Double, Double> footPodEvent = new Pair<>(speedSample, accumulator.distance);
                            final float speed = footPodEvent.first.floatValue();
                            // intValue truncates the accumulated distance, so 2500.9 is reported
                            // as 2500.
                            final int distance = footPodEvent.second.intValue();

                            final float strideLength = (float) strideRange.next();
                            final Boolean footPodFlag = true;
                            final FootPodEvent event = new FootPodEvent(cadence, distance, speed, strideLength, footPodFlag);
                            logger.info("SIMULATING", event);
                            footPodHandler.handlePacket(event);
                        }
                        break;
                    }

                    case WAHOO_RPM: {
                        // Returns null between ticks, so a packet goes out only when the rpm
                        // sequence says a revolution is due.
                        final Pair<Long, Long> rpmSample = rpmSequence.nextSample(elapsedMillis);
                        if (rpmSample != null) {
                            final Integer crankRevCount = rpmSample.first.intValue();
                            final Integer crankRevTimestamp = rpmSample.second.intValue();
                            final CscmPacket packet = new CscmPacket(now, crankRevCount, crankRevTimestamp, null, null);
                            logger.info("SIMULATING", packet);
                            cadenceHandler.handlePacket(packet);
                        }
                        break;
                    }

                    case WAHOO_BLUESC: {
                        emitSequenceSample(elapsedMillis, now);
                        break;
                    }

                    case GENERIC_BIKE_POWER: {
                        if (wholeMillisecond) {
                            final CpmmStandardPacket packet = new CpmmStandardPacket(now, (int) powerRange.next());
                            logger.info("SIMULATING", packet);
                            powerHandler.handlePacket(packet);
                        }

                        // Here cadenceHandler exists only for device names containing PWR-SPD-CAD,
                        // as set up in the constructor.
                        if (cadenceHandler != null) {
                            emitSequenceSample(elapsedMillis, now);
                        }
                        break;
                    }

                    case WAHOO_RFLKT_PLUS: {
                        if (wholeMillisecond) {
                            final double rflktAltitude = rflktRange.next();
                            // 20 - 35C
                            final double rfTemperature = rflktTemperatureRange.next();
                            final DwePressureTemperaturePacket packet = new DwePressureTemperaturePacket(now, rflktAltitude, rfTemperature);
                            logger.info("SIMULATING", packet);
                            rflktHandler.handlePacket(packet);
                        }
                        break;
                    }

                    default:
                        throw new AssertionError( model + " not simulated yet");
                }
            }
        }
    };
    // endregion

    // region Generator objects
    final Handler handler = new Handler();

    /**
     * Each helper stays null unless the constructor's switch creates it for the model. The tick
     * uses these helpers without null checks, except cadenceHandler under GENERIC_BIKE_POWER.
     */
    BikePowerHelper powerHandler = null;
    GenericHelper cadenceHandler = null;
    EnvironmentManager rflktHandler = null;
    HeartRateHelper heartRateHandler = null;
    RunDataManager footPodHandler = null;

    /**
     * The TickSequences pace revolution events from a revolutions-per-minute value. The
     * Oscillators supply one value per call for the once-per-second samples.
     */
    final TickSequence cadenceSequence = new TickSequence(40.0d, 60.0d, 2.0d);
    final TickSequence wheelSequence = new TickSequence(240.0d, 360.0d, 5.0d);
    final Oscillator heartRateRange = new Oscillator(100.0d, 230.0d, 5.0d);

    final Oscillator powerRange = new Oscillator(33.0d, 200.0d, 2.0d);
    final Oscillator rflktRange = new Oscillator(101025.0d, 101625.0d, 30.0d);
    final TickSequence rpmSequence = new TickSequence(60.0d, 70.0d, 1.0d);
    final Oscillator footPodRange = new Oscillator(40.0d, 100.0d, 5.0d);

    final SimulatorState footPodAccumulator = new SimulatorState();
    final Oscillator strideRange = new Oscillator(0.0d, 2.3d, 0.2d);
    final Oscillator rflktTemperatureRange = new Oscillator(20.0d, 35.0d, 1.0d);

    final Logger logger;
    /**
     * Starts true in the constructor. init() clears it, after which the next tick stops the poller
     * and posts onDeviceDisconnected.
     */
    boolean active;

    // endregion

    public SimulatedDevice(final Context context, final ConnectionParams connectionParams, final DeviceListener3 listener) {
        // listener and context are used below and are inherited from DeviceBase, so super must run
        // first.
        super(context, connectionParams, listener);
        logger = new Logger("SIMDevice-" + connectionParams.getAddress());
        active = true;

        // The poller starts before the helpers exist. The connecting and connected callbacks are
        // posted in one Runnable, so the listener receives them in that order.
        connectionPoller.start(false);
        handler.post(new Runnable() { @Override public final void run() { SimulatedDevice.this.listener.onDeviceConnecting(); SimulatedDevice.this.listener.onDeviceConnected(); } } );

        final DeviceModel model = connectionParams.getDeviceModel();
        switch(model) {
            case GENERIC_HEARTRATE: {
                heartRateHandler = new HeartRateHelper(deviceHost);

                registerHelper(heartRateHandler);
                break;
            }

            case GENERIC_FOOTPOD: {
                footPodHandler = new RunDataManager(deviceHost);
                registerHelper(footPodHandler);
                break;
            }

            case WAHOO_RPM: case WAHOO_BLUESC: {
                cadenceHandler = new GenericHelper(deviceHost);
                registerHelper(cadenceHandler);
                break;
            }

            case GENERIC_BIKE_POWER: {
                powerHandler = new BikePowerHelper(deviceHost);
                registerHelper(powerHandler);

                // Combined power / speed / cadence sensor
                if (connectionParams.getDeviceName().contains("PWR-SPD-CAD")) {
                    cadenceHandler = new GenericHelper(deviceHost);
                    registerHelper(cadenceHandler);
                }
                break;
            }

            case WAHOO_RFLKT_PLUS: {
                rflktHandler = new EnvironmentManager(this.context, deviceHost);

                registerHelper(rflktHandler);
                break;
            }

            default:
                throw new AssertionError( model + " not simulated yet");
        }
    }

    /**
     * Ends the simulation by clearing active and posting onDeviceDisconnecting.
     * onDeviceDisconnected follows from the poller's next tick.
     */
    @Override public final void init() {
        active = false;

        handler.post(new Runnable() { @Override public final void run() { listener.onDeviceDisconnecting(); } } );
    }

    @Override public final ConnectionState3 createState() {
        // Reflects the poller, not active, so between init() and the next tick this still reports
        // CONNECTED.
        return connectionPoller.running.get() ? ConnectionState3.CONNECTED : ConnectionState3.DISCONNECTED;
    }

    @Override public final String getName() { return descriptor.getDeviceName(); }

    /**
     * Advances the cadence and wheel sequences independently and merges whichever is due into one
     * CscmPacket. The side that is not due is passed as nulls, and nothing is sent when neither is
     * due. cadenceHandler must already exist.
     */
    private void emitSequenceSample(final long elapsedMillis, final long now) {
        Integer crankRevCount = null;
        Integer crankRevTimestamp = null;
        {
            final Pair<Long, Long> cadenceSample = cadenceSequence.nextSample(elapsedMillis);
            if (cadenceSample != null) {
                crankRevCount = cadenceSample.first.intValue();
                crankRevTimestamp = cadenceSample.second.intValue();
            }
        }

        Long wheelRevCount = null;
        Integer wheelRevTimestamp = null;
        {
            final Pair<Long, Long> wheelSample = wheelSequence.nextSample(elapsedMillis);
            if (wheelSample != null) {
                wheelRevCount = wheelSample.first;
                wheelRevTimestamp= wheelSample.second.intValue();
            }
        }

        if ((crankRevCount != null) || (wheelRevCount != null)) {
            final CscmPacket packet = new CscmPacket(now, crankRevCount, crankRevTimestamp, wheelRevCount, wheelRevTimestamp);
            logger.info("SIMULATING", packet);
            cadenceHandler.handlePacket(packet);
        }
    }
}

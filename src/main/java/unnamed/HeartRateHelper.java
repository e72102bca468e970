/*
 * Turns heart-rate packets into running heart-rate statistics. Each packet with 1 to 229 bpm is
 * fed, with its timestamp, into a RateIntegrator kept in HeartRateState. The result is rebuilt as
 * a HeartrateData snapshot under that object's lock, and a task is posted that calls onHeartrate
 * on each listener. Listeners fetch the snapshot through getHeartrateData.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class HeartRateHelper extends CharacteristicHelper implements HeartrateMessage {
    private static final Logger LOG = new Logger("HRM_Helper");

    /**
     * Adding the same listener twice keeps one entry; entries are removed only by clearState.
     */
    final CopyOnWriteArraySet<HeartrateListener> listeners = new CopyOnWriteArraySet<HeartrateListener>();

    private final HeartRateState state = new HeartRateState();


    public HeartRateHelper(DeviceConnection connection) {
        super(connection);
    }


    @Override
    public final void setHeartrateListener(HeartrateListener listener) {
        listeners.add(listener);
    }


    @Override
    public final HeartrateData getHeartrateData() {
        synchronized (state) {
            // Returns null until the first valid packet has been processed.
            return state.data;
        }
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (packet.isType(PacketType.HRM_Packet)) {
            HeartRatePacket hrp = (HeartRatePacket) packet;
            synchronized (state) {

                int bpm = hrp.heartrateBpm;
                // Only 1 to 229 bpm is accepted. Zero, negative or higher values are logged and
                // dropped without touching the integrator.
                if (bpm > 0 && bpm < 230) {      // basic validation
                    long time = hrp.timestamp;
                    Timestamp2 stamp = Timestamp2.fromMillis(time);

                    if (state.integrator == null) {
                        // The integrator is null only before the first accepted sample, so the
                        // Heartrate capability is registered once, on that sample.
                        state.integrator = new RateIntegrator(RateUnit.PER_MINUTE, bpm, time);
                        registerCapability(DataPageType.Heartrate);
                    } else {
                        state.integrator.addSample(bpm, hrp.timestamp);
                    }

                    AngularVelocity lastBtRate = AngularVelocity.fromPerMinute(state.integrator.lastRate);
                    AngularVelocity avgRate = AngularVelocity.fromPerMinute(state.integrator.getAvgRate());
                    // Total beats are the accumulated area under the rate curve, so the first
                    // sample alone gives 0.
                    double totalBeats = state.integrator.accumulatedEvents;
                    Duration duration = Duration.fromMillis(state.integrator.getDuration());

                    state.data = new HeartrateData(stamp, lastBtRate, avgRate, totalBeats, duration);

                    // Notify
                    HeartrateData data = state.data;
                    LOG.verbose("notifyHeartrateData", data);
                    // onHeartrate takes no arguments, so listeners read the new snapshot through
                    // getHeartrateData.
                    if (!listeners.isEmpty())
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (HeartrateListener o : listeners)
                                    o.onHeartrate();
                            }
                        });
                } else {
                    LOG.debug("process_HRM_Packet ignoring heartrate", bpm);
                }
            }
        }
    }


    @Override
    protected final void clearState() {
        listeners.clear();
    }

}

/*
 * Turns running motion packets into per-interval motion figures and, when a speed source is
 * attached, a smoothness value. handlePacket feeds both TXMAC packets and running MAM packets,
 * rebuilt as MacPackets, into processTxMac. That method keeps the previous sample, a timestamp
 * tracker and the running count total in MotionState under that object's lock. The first packet
 * only seeds this state. Each later packet produces a RunMotionData, registers the RunMotion and
 * RunSmoothness capabilities and posts tasks to the handler for listeners.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

public class MotionHelper extends CharacteristicHelper implements RunMessage, RunSmoothnessMessage {
    private static final Logger LOG = new Logger("MAM_Helper");

    /**
     * The state holds a back reference to this helper.
     */
    private final MotionState state = new MotionState(this);
    final CopyOnWriteArraySet<Object> runListeners = new CopyOnWriteArraySet<Object>();
    final CopyOnWriteArraySet<Object> smoothnessListeners = new CopyOnWriteArraySet<Object>();
    private final Context context;


    public MotionHelper(Context ctx, DeviceConnection connection) {
        super(connection);
        this.context = ctx;
    }


    @Override
    public final void handlePacket(Packet packet) {
        switch (packet.type) {
            case TXMAC_Packet:
                MacPacket mac = (MacPacket) packet;
                processTxMac(mac);
                break;


            case MAM_Packet:
                MamPacket mam = (MamPacket) packet;
                // Only RUNNING MAM packets are used; every other activity type is ignored.
                if (mam.activityType == MeasureMode.RUNNING) {

                    // Missing motion or jerk info is an error
                    if (!mam.hasMotionInfo) {
                        LOG.error("process_MAM_Packet no motion count info");
                    } else {
                        // For running packets the activity info is cast to MamRunningInfo.
                        MamRunningInfo info = (MamRunningInfo) mam.activityInfo;
                        if (!info.hasJerk) {
                            LOG.error("process_MAM_Packet no jerk info");
                        } else {
                            // Create a TxMac packet from the MAM data
                            MacPacket m = new MacPacket(
                                    mam.timestamp,
                                    info.accumSquaredJerkX,
                                    info.accumSquaredJerkY,
                                    info.accumSquaredJerkZ,
                                    mam.motionCount,
                                    mam.lastMotionEventTime,
                                    info.hasGroundContact ? info.accumGroundContactTimeMs : null,
                                    null,
                                    info.hasVerticalOscillation ? info.accumVerticalOscillationMm : null);
                            // The rebuilt packet carries null for ground contact or vertical
                            // oscillation when the MAM info lacks them, and null for the field
                            // between them.
                            processTxMac(m);
                        }
                    }

                }
        }
    }


    /**
     * This function maintains its own internal state, and requires a sequential series of
     * packets to calculate total counts and the deltas between packets.
     */
    private void processTxMac(MacPacket mac) {
        // Everything below runs under the state lock, so packets from different threads are
        // applied one at a time and in order.
        synchronized (state) {
            // Update the tracker
            long deviceTime = mac.timestamp;
            // The first packet only starts the tracker; no data is produced until a second packet
            // gives a delta.
            if (state.lastSample == null) {
                state.window = new TimestampTracker(64 * 1000, 1024, "TXMAC_Helper");
                state.window.update(mac.motionCountTime1024, deviceTime);
            } else {
                state.window.update(mac.motionCountTime1024, deviceTime);

                Timestamp2 time = Timestamp2.fromMillis(state.window.currentDeviceTimeMs);

                // Rollover handling
                int countDelta = (mac.motionCount - state.lastSample.motionCount) & 0xFF;
                // The count delta wraps at 8 bits: a previous count of 250 and a current count of
                // 4 give (4 - 250) & 0xFF = 10. The axis values wrap at 24 bits the same way, so
                // each delta lies in 0 to 16777215.
                int jerkXMss = (mac.maX - state.lastSample.maX) & 0xFFFFFF;
                int jerkYMss = (mac.maY - state.lastSample.maY) & 0xFFFFFF;
                int jerkZMss = (mac.maZ - state.lastSample.maZ) & 0xFFFFFF;

                // Total counts
                state.totalCount += countDelta;

                // Pedometer rate
                double dt = state.window.lastDelta;
                AngularVelocity pedometer;
                // The rate treats dt as milliseconds: 3 counts over 1000 give 60 * 1000 * 3 / 1000
                // = 180 per minute. A dt of zero or less yields ZERO instead of dividing by it.
                if (dt > 0) {
                    double rate = 60.0 * 1000.0 * (double) countDelta / dt;
                    pedometer = AngularVelocity.fromPerMinute(rate);
                } else {
                    pedometer = AngularVelocity.ZERO;
                }

                // Average jerk per motion count on each axis, -1 when there was no motion
                double mx = -1;
                double my = -1;
                double mz = -1;
                // The guard keeps the per-count division away from a zero count.
                if (countDelta > 0) {
                    mx = (double) jerkXMss / countDelta;
                    my = (double) jerkYMss / countDelta;
                    mz = (double) jerkZMss / countDelta;
                }

                // Ground contact time
                Duration gct = null;
                // Both samples must carry the value, and the difference wraps at 16 bits. For
                // example, 65000 then 500 over 2 counts gives 1036 / 2 = 518 ms, and the cast to
                // long drops any fraction.
                if (countDelta > 0 && mac.hasGctMs() && state.lastSample.hasGctMs()) {
                    gct = Duration.fromMillis((long) (((double) ((mac.getGctMs() - state.lastSample.getGctMs()) & 0xFFFF)) / (double) countDelta));
                }

                // Vertical oscillation
                Distance vo = null;
                if (countDelta > 0 && mac.hasVerticalOsc() && state.lastSample.hasVerticalOsc()) {
                    // Same 16-bit wrap and per-count division; the result, in mm, is passed to
                    // Distance.fromMillimeters.
                    double voMillimeters = (double) ((mac.getVerticalOsc() - state.lastSample.getVerticalOsc()) & 0xFFFF) / (double) countDelta;
                    vo = Distance.fromMillimeters(voMillimeters);
                }

                // Update the new run data POJO
                Timestamp2 deviceTime2 = Timestamp2.fromMillis(deviceTime);
                // totalCount is cumulative since the first packet and is never reset here.
                state.runMotionData = new RunMotionData(deviceTime2, time, state.totalCount, pedometer, mx, my, mz, gct, vo);
                // Both capabilities are registered again on every packet after the first.
                registerCapability(DataPageType.RunMotion);
                registerCapability(DataPageType.RunSmoothness);

                // Notify
                final RunMotionData data = state.runMotionData;
                LOG.debug("notifyRunMotionData", data);
                if (!runListeners.isEmpty())
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            for (Object observer : runListeners) {
                            }
                        }
                    });

                // Java monitors are reentrant, so taking the same lock again here cannot block.
                synchronized (state) {
                    if (state.runMotionData == null) {
                        LOG.warn("process_smoothness cannot calculate smoothness, no runMotionData");
                    } else if (state.speedProvider == null) {
                        // Can't process smoothness from this source
                    } else {
                        // Smoothness needs an attached provider, a speed sample, and run and speed
                        // times no more than 10 s apart.
                        SpeedSample speedData = state.speedProvider.getSmoothnessData();
                        if (speedData == null) {
                            LOG.warn("process_smoothness cannot calculate smoothness, no speedData");
                        } else {
                            Duration timePositionMixMatch = Duration.between(state.runMotionData.time, speedData.time);
                            if (timePositionMixMatch.millis > 10 * 1000) {
                                LOG.warn("process_smoothness cannot calculate smoothness, runMotionData & speedData are too far apart. run=", state.runMotionData.time, "speedData=", speedData.time, "delta=", timePositionMixMatch);
                            } else {
                                // Calculate, determine if valid
                                double pw = SmoothnessCalculator.calculateSmoothness(state.runMotionData.motionPowerX, state.runMotionData.motionPowerY, state.runMotionData.motionPowerZ, speedData.speed.metersPerSecond);
                                // Only a positive result replaces smoothnessData, so an earlier
                                // value survives a zero or negative result.
                                if (pw > 0) {
                                    state.smoothnessData = new RunSmoothnessData(state.runMotionData.time, pw, SmoothnessCalculator.smoothnessColor(pw), state.runMotionData);

                                    // Notify
                                    final RunSmoothnessData pwData = state.smoothnessData;
                                    LOG.debug("notifyRunSmoothnessData", pwData);
                                    if (!smoothnessListeners.isEmpty())
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                for (Object observer : smoothnessListeners) {
                                                }
                                            }
                                        });
                                }
                            }
                        }
                    }
                }
            }

            // Every packet, including the first, becomes the baseline for the next delta.
            state.lastSample = mac;
        }
    }


    // ----------------------------------------------------------------------------
    // -- Clear State
    // ----------------------------------------------------------------------------

    @Override
    protected final void clearState() {
        runListeners.clear();
        smoothnessListeners.clear();

        synchronized (state) {
            if (state.speedProvider != null) {
                // The provider is stopped only once it is marked ready, and it is cast to
                // GpsConnector to do so.
                if (state.speedReady)
                    ((GpsConnector)state.speedProvider).stop();
            }
        }
    }
}

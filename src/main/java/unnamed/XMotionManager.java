/*
 * Turns MAM packets in X_COUNTING mode into OrientationData snapshots. A motion counter and three
 * timed counters from each packet are fed to CodedValueAccumulator instances kept in XMotionState,
 * and their totals give the running values. When any accumulator or the timestamp tracker reports
 * a change, a new snapshot is stored and the XMotion capability is registered. All state work
 * happens under the XMotionState lock.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class XMotionManager extends CharacteristicHelper implements WheelDataType {
    private static final Logger log = new Logger("XMotion_Helper");
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    private final XMotionState state;

    public XMotionManager(DeviceConnection connection) {
        super(connection);
        state = new XMotionState((byte) 0);
    }

    @Override
    public final void handlePacket(Packet packet) {
        PacketType typa = packet.type;
        switch(typa) {
            case MAM_Packet:
                MamPacket mam = (MamPacket) packet;
                // Packets in any other activity mode are ignored without touching state.
                if (mam.activityType == MeasureMode.X_COUNTING) {
                    Timestamp2 txMacTime = mam.time;
                    long txMacTimeMS = txMacTime.millis;
                    MamXCountInfo xcount = (MamXCountInfo) mam.activityInfo;
                    synchronized (this.state) {
                        boolean updated = false;
                        // Track speed
                        if (state.lastPacket == null) {
                            // A null lastPacket means nothing is seeded yet. Seeding counts as an
                            // update, so the first packet always publishes a snapshot.
                            state.txMacStats = new TimestampTracker(60000 + 4000, 1024, "TXMAC_Helper");
                            int motionCount = mam.motionCount;
                            state.txMacStats.update(mam.lastMotionEventTime, txMacTimeMS);
                            state.speedFilter = new CodedValueAccumulator(motionCount, txMacTimeMS, mam.motionCountMax);
                            updated = true;
                        } else {
                            // With |=, the right side is evaluated every time, so each accumulator
                            // is fed even after an earlier one reported a change.
                            updated |= state.txMacStats.update(mam.lastMotionEventTime, txMacTimeMS);
                            updated |= state.speedFilter.update(mam.motionCount, txMacTimeMS);
                        }
                        // Track x-counting
                        Duration xTime = null;
                        // A negative field is skipped: its accumulator is neither created nor fed,
                        // and its Duration stays null in the snapshot. Each timed counter is
                        // seeded independently the first time it arrives non-negative.
                        boolean hasXTime = xcount.accumMovingTime1024s >= 0;
                        if (hasXTime) {
                            int accumXTime = xcount.accumMovingTime1024s;
                            if (state.xFilter == null) {
                                state.xFilter = new CodedValueAccumulator(accumXTime, txMacTimeMS, 65535L);
                                updated = true;
                            } else
                                updated |= state.xFilter.update(accumXTime, txMacTimeMS);
                            // Totals are counted in 1/1024 s units; for example, a total of 2048
                            // gives a 2 second Duration.
                            xTime = Duration.fromSeconds(state.xFilter.total / 1024.0);
                        }

                        Duration yTime = null;
                        boolean hasYTime = xcount.accumCorrectPosTime1024s >= 0;
                        if(hasYTime) {
                            int accumYTime = xcount.accumCorrectPosTime1024s;
                            if (state.yFilter == null) {
                                state.yFilter = new CodedValueAccumulator(accumYTime, txMacTimeMS, 65535L);
                                updated = true;
                            } else
                                updated |= state.yFilter.update(accumYTime, txMacTimeMS);
                            yTime = Duration.fromSeconds(state.yFilter.total / 1024.0);
                        }

                        Duration zTime = null;
                        boolean hasZTime = xcount.accumIncorrectPosTime1024s >= 0;
                        if (hasZTime) {
                            int accumZTime = xcount.accumIncorrectPosTime1024s;
                            if (state.zFilter == null) {
                                state.zFilter = new CodedValueAccumulator(accumZTime, txMacTimeMS, 65535L);
                                updated = true;
                            } else
                                updated |= state.zFilter.update(accumZTime, txMacTimeMS);
                            zTime = Duration.fromSeconds(state.zFilter.total / 1024.0);
                        }
                        // Set even when nothing changed, so every later packet takes the update
                        // branch instead of reseeding.
                        state.lastPacket = mam;

                        if (updated) {
                            // The snapshot uses accumulated totals rather than raw packet fields,
                            // plus the tracker's current device time.
                            long accumWheelCount = state.speedFilter.total;
                            Timestamp2 lastWheelTime = Timestamp2.fromEpochMillis(state.txMacStats.currentDeviceTimeMs);

                            // create a new message
                            OrientationData thisStamp = new OrientationData(txMacTime, accumWheelCount, lastWheelTime, xTime, yTime, zTime, xcount.deviceOrientation);
                            state.xMotionData = thisStamp;
                            // The capability is registered on every update, not only the first.
                            registerCapability(DataPageType.XMotion);
                            OrientationData data = state.xMotionData;
                            log.debug("notifyXMotionData", data);
                            if (!this.listeners.isEmpty()) {
                                this.handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // listeners are walked but no callback is invoked
                                        for (Object listener : listeners) {
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
                return;
            default: return;
        }
    }

    @Override
    protected final void clearState() {
        // Only listeners are cleared; accumulators and lastPacket survive, so counting continues
        // from the existing totals.
        this.listeners.clear();
    }
}

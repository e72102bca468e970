/*
 * Turns cumulative crank and wheel revolution counters and their tick stamps into cadence, total
 * revolutions and elapsed time, and passes each new result to registered listeners. handlePacket
 * is the only entry point. It runs the crank path and the wheel path separately for each packet,
 * and both run under the lock on the shared CrankWheelState, which holds each stream's tracker,
 * counter and latest data. The first packet of a stream only seeds that state. Later packets with
 * a new tick value compute wrap-safe deltas, reject implausible speeds and publish fresh data. The
 * getters read the latest data under the same lock, and listeners are called from runnables posted
 * to the handler.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CrankWheelRevsManager extends CharacteristicHelper implements StatusListener, SpeedListener {
    private static final Logger LOG = new Logger("CrankWheelRevsHelper");
    /**
     * Copy-on-write sets let the posted runnables iterate while other threads add callbacks, and a
     * callback added twice is held only once.
     */
    final CopyOnWriteArraySet<CrankRevsListener> crankListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<WheelRevsListener> wheelListeners = new CopyOnWriteArraySet<>();
    /**
     * Lock object for both streams: every read and write of its fields happens inside synchronized
     * (state) blocks.
     */
    private final CrankWheelState state = new CrankWheelState((byte) 0);

    public CrankWheelRevsManager(DeviceConnection host) {
        super(host);
    }

    @Override
    public final void onStatus(CrankRevsListener callback) {
        // A registration lasts until clearState empties the set.
        this.crankListeners.add(callback);
    }

    @Override
    public final void setSpeedCallback(WheelRevsListener callback) {
        this.wheelListeners.add(callback);
    }

    @Override
    public final CrankRevsData getStatus() {
        // Returns null until the first crank packet carrying revolutions has seeded the state.
        synchronized (this.state) {
            return this.state.crankData;
        }
    }

    @Override
    public final WheelData getSpeedSource() {
        // Returns null until the first wheel packet carrying revolutions has seeded the state.
        synchronized (this.state) {
            return this.state.wheelData;
        }
    }

    @Override
    public void handlePacket(Packet packet) {
        // A packet may be both CrankData and SensorData2, so the two blocks are independent
        // checks rather than else-if.
        if (packet instanceof CrankData) {
            CrankData p = (CrankData) packet;
            Packet crankBase = (Packet) p;
            synchronized (this.state) {
                // The packet timestamp feeds both the counter and the tracker and becomes the
                // data's wall time.
                long timestamp = crankBase.timestamp;
                Timestamp2 time = Timestamp2.fromMillis(timestamp);
                if (p.hasCrankRevs()) {
                    int crankRevs = p.getCrankRevs();
                    int crankRevsTicks = p.getCrankRevsTicks();
                    // A null tracker marks the first crank sample. The counter is seeded with
                    // 65535 as its wrap bound and the tracker with the device's tick limits.
                    // Cadence and total are zero because there is no interval yet.
                    if (this.state.crankTracker == null) {
                        this.state.crankCounter =
                                new CodedValueAccumulator(crankRevs, timestamp, 65535L);
                        this.state.crankTracker =
                                new TimestampTracker(p.getMaxCrankRevs(), p.getMaxCrankRevsTicks(), "crankRevs");
                        this.state.crankTracker.update(crankRevsTicks, timestamp);
                        this.state.crankData =
                                new CrankRevsData(
                                        time,
                                        Timestamp2.fromMillis(this.state.crankTracker.currentDeviceTimeMs),
                                        crankRevs,
                                        AngularVelocity.ZERO,
                                        0,
                                        Duration.ZERO);
                        registerCapability(DataPageType.CrankRevs);
                        notifyCrankRevsData(this.state.crankData);
                    } else if (this.state.crankTracker.lastSequence != crankRevsTicks) {
                        // Masking keeps the difference right across 16-bit rollover: previous
                        // 65534 and current 2 give (2 - 65534) & 0xffff = 4.
                        int deltaCrankRevs =
                                (crankRevs - (int) this.state.crankCounter.previous) & 0xffff;
                        int deltaTicks =
                                (p.getCrankRevsTicks() - this.state.crankTracker.lastSequence)
                                        & 0xffff;
                        // The interval in seconds is the tick delta divided by the max-ticks
                        // value; if that value is 1024, then 512 ticks give 0.5.
                        float tickTimeS = deltaTicks / ((float) p.getMaxCrankRevsTicks());
                        float crankRevsPerSecond = deltaCrankRevs / tickTimeS;
                        // A rate of 10 rev/s or more is rejected; 2 revs in 0.5 s is 4 rev/s and
                        // is accepted.
                        if (crankRevsPerSecond < 10.0f) {
                            this.state.crankCounter.update(crankRevs, timestamp);
                            this.state.crankTracker.update(crankRevsTicks, timestamp);
                            // Computed in long arithmetic and truncated: with max ticks 1024, 2
                            // revs over 512 ticks give 1024 * 120 / 512 = 240 rpm.
                            this.state.crankRevsPerMin =
                                    (int)
                                            ((p.getMaxCrankRevsTicks() * (deltaCrankRevs * 60L))
                                                    / deltaTicks);
                            // For this session model the rpm goes through a linear correction and
                            // is rounded; 90 becomes round(90 * 0.8652 + 5.2617) = round(83.13) =
                            // 83.
                            if (getConnection().getSession().equals(DeviceModel.KINETIC_IN_RIDE)) {
                                LOG.warn(
                                        "process_CrankRevsPacket hack for KINETIC_IN_RIDE");
                                float cpm = (this.state.crankRevsPerMin * 0.8652f) + 5.2617f;
                                this.state.crankRevsPerMin = Math.round(cpm);
                            }
                            AngularVelocity cadence = AngularVelocity.fromPerMinute(this.state.crankRevsPerMin);
                            // Read after the counter update, so it includes this packet's
                            // revolutions.
                            long totalCrankRevs = this.state.crankCounter.total;
                            Duration elapsed = Duration.fromMillis(this.state.crankTracker.getElapsedMs());
                            this.state.crankData =
                                    new CrankRevsData(
                                            time,
                                            Timestamp2.fromMillis(this.state.crankTracker.currentDeviceTimeMs),
                                            crankRevs,
                                            cadence,
                                            totalCrankRevs,
                                            elapsed);
                            // The capability is registered again on every accepted sample, not
                            // only on the first.
                            registerCapability(DataPageType.CrankRevs);
                            notifyCrankRevsData(this.state.crankData);
                        } else {
                            LOG.warn(
                                    "process_CrankRevsPacket invalid crankRevsPerSec=",
                                    crankRevsPerSecond,
                                    "crankRevsPerSec=",
                                    crankRevsPerSecond,
                                    "deltaTimeSec=",
                                    tickTimeS,
                                    ", resetting");
                            // Only the counter is rebaselined to the current revolutions. The
                            // tracker keeps its last accepted tick, so the next tick delta is
                            // measured from that earlier point.
                            this.state.crankCounter.setBaseline(crankRevs, timestamp);
                        }
                    }
                }
            }
        }
        // This check is independent of the crank check above, so a packet of both kinds updates
        // both streams.
        if (packet instanceof SensorData2) {
            SensorData2 wheelPacket = (SensorData2) packet;
            Packet wheelBase = (Packet) wheelPacket;
            synchronized (this.state) {
                long timestamp = wheelBase.timestamp;
                Timestamp2 time = Timestamp2.fromMillis(timestamp);
                if (wheelPacket.hasWheelRevs()) {
                    long wheelTicks = wheelPacket.getWheelRevs();
                    int wheelRevsTicks = wheelPacket.getWheelRevsTicks();
                    // Wheel seeding works like crank seeding but uses 4294967295 as the wrap bound
                    // for the 32-bit revolution counter.
                    if (this.state.wheelTracker == null) {
                        this.state.wheelCounter =
                                new CodedValueAccumulator(
                                        wheelTicks, timestamp, 4294967295L);
                        this.state.wheelTracker =
                                new TimestampTracker(wheelPacket.getWheelRevsMax(), wheelPacket.getWheelRevsTicksMax(), "wheelRevs");
                        this.state.wheelTracker.update(wheelRevsTicks, timestamp);
                        this.state.wheelData =
                                new WheelData(
                                        time,
                                        Timestamp2.fromMillis(this.state.wheelTracker.currentDeviceTimeMs),
                                        wheelTicks,
                                        AngularVelocity.ZERO,
                                        0,
                                        Duration.ZERO);
                        registerCapability(DataPageType.WheelRevs);
                        notifyWheelRevsData(this.state.wheelData);
                    } else if (this.state.wheelTracker.lastSequence != wheelRevsTicks) {
                        // 32-bit mask: previous 4294967295 and current 1 give a delta of 2.
                        long deltaWheelTicks =
                                (wheelTicks - this.state.wheelCounter.previous)
                                        & 0xffffffffL;
                        // Wheel ticks still wrap at 16 bits, even though revolutions wrap at 32.
                        int deltaTicks =
                                (wheelPacket.getWheelRevsTicks() - this.state.wheelTracker.lastSequence)
                                        & 0xffff;
                        float tickTimeS = deltaTicks / ((float) wheelPacket.getWheelRevsTicksMax());
                        float wheelRevsPerSec = deltaWheelTicks / tickTimeS;
                        // The plausibility limit for the wheel is 50 rev/s, compared with 10 for
                        // the crank.
                        if (wheelRevsPerSec < 50.0f) {
                            this.state.wheelCounter.update(wheelTicks, timestamp);
                            this.state.wheelTracker.update(wheelRevsTicks, timestamp);
                            // Long arithmetic prevents int overflow in the product; 3 revs over
                            // 1024 ticks with max 1024 give 180 rpm.
                            this.state.wheelRevsPerMin =
                                    (int) (((deltaWheelTicks * 60) * wheelPacket.getWheelRevsTicksMax()) / deltaTicks);
                            AngularVelocity cadence = AngularVelocity.fromPerMinute(this.state.wheelRevsPerMin);
                            long totalWheelRevs = this.state.wheelCounter.total;
                            Duration elapsed = Duration.fromMillis(this.state.wheelTracker.getElapsedMs());
                            this.state.wheelData =
                                    new WheelData(
                                            time,
                                            Timestamp2.fromMillis(this.state.wheelTracker.currentDeviceTimeMs),
                                            wheelTicks,
                                            cadence,
                                            totalWheelRevs,
                                            elapsed);
                            registerCapability(DataPageType.WheelRevs);
                            notifyWheelRevsData(this.state.wheelData);
                        } else {
                            LOG.warn(
                                    "process_WheelRevsPacket invalid wheelRevsPerSec=",
                                    wheelRevsPerSec,
                                    "deltaWheelRevs=",
                                    deltaWheelTicks,
                                    "deltaTimeSec=",
                                    tickTimeS,
                                    ", resetting");
                            this.state.wheelCounter.setBaseline(wheelTicks, timestamp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are called with no arguments and read the value through getStatus, which may be
     * newer than the logged data by the time the runnable runs; nothing is posted when there are
     * no listeners.
     */
    private void notifyCrankRevsData(final CrankRevsData data) {
        LOG.verbose("notifyCrankRevsData", data);
        if (!this.crankListeners.isEmpty()) {
            this.handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (CrankRevsListener it : CrankWheelRevsManager.this.crankListeners) {
                                it.onCrankRevs();
                            }
                        }
                    });
        }
    }

    /**
     * Wheel counterpart: listeners read the value through getSpeedSource when their runnable runs.
     */
    private void notifyWheelRevsData(final WheelData data) {
        LOG.verbose("notifyWheelRevsData", data);
        if (!this.wheelListeners.isEmpty()) {
            this.handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (WheelRevsListener it : CrankWheelRevsManager.this.wheelListeners) {
                                it.onWheelRevs();
                            }
                        }
                    });
        }
    }

    @Override
    protected void clearState() {
        this.crankListeners.clear();
        this.wheelListeners.clear();
    }
}

package unnamed;

/**
 * Converts 16-bit device tick timestamps into milliseconds, handling wraparound of the device
 * counter.
 */
public final class TimestampTracker {

    private final Logger log;

    // If more time passes between packets than this, we have to assume that we were previously out of range
    private final int maxGapMs;
    private final int ticksPerSecond;

    private long firstTimestamp;

    // This is how many ticks our current time is after the base time
    private long accumulatedTicks = 0;
    /** This is the base time for our current time. */
    private long baseTime = 0;

    public long currentDeviceTimeMs = 0;
    public long lastDelta;
    public int lastSequence = 0;

    /**
     * The system time of the last received message. Used to detect disconnection/connection so we
     * can reset our base time if an update becomes stale.
     */
    private long lastInputTime = 0;

    /** Number of times the base time was reset. */
    private long overflowCount = 0;

    /**
     * Whether the last update reset the base time instead of continuing from the previous one.
     */
    private boolean discontinuous = true;

    /**
     * Constructs a new timestamp tracker.
     *
     * @param maxGapMs the maximum number of ms that can pass between updates before our timestamp
     *                 becomes invalid
     * @param ticksPerSecond the number of ticks in one second
     * @param name the name of this timestamp tracker for logging purposes
     */
    public TimestampTracker(int maxGapMs, int ticksPerSecond, String name) {
        this.maxGapMs = maxGapMs;
        this.ticksPerSecond = ticksPerSecond;
        log = new Logger("WFTimestamp3 " + name);
    }

    /**
     * @return the number of milliseconds since the first tick.
     */
    public final long getElapsedMs() {
        return currentDeviceTimeMs - firstTimestamp;
    }

    /**
     * Updates our timestamp calculator. Detects timestamp overflows.
     *
     * @param deviceTimestamp received device timestamp
     * @param systemTimestamp received system timestamp
     * @return whether the device timestamp differs from the previous sequence value
     */
    public final boolean update(final int deviceTimestamp, final long systemTimestamp) {
        boolean discontinuity = false;

        final long systemInputDelta = systemTimestamp - lastInputTime;
        // A zero firstTimestamp means no packet has been seen yet, so the first update always
        // takes the reset branch.
        final boolean firstPacket = (firstTimestamp == 0);

        // A system-time gap longer than maxGapMs means the tick count can no longer be trusted, so
        // it restarts from system time.
        final boolean gap = systemInputDelta > maxGapMs;

        // Update delta
        if(firstPacket || gap) {
            // If this gap is too big, start over from the system time.
            baseTime = systemTimestamp;
            currentDeviceTimeMs = systemTimestamp;
            accumulatedTicks = 0;
            lastSequence = 0;
            discontinuous = true;
            // Counts every reset, including the one on the first packet.
            overflowCount += 1;

            if(firstPacket) {
                firstTimestamp = systemTimestamp;
            }
            // lastSequence was just zeroed, so this is true whenever the device timestamp is
            // nonzero.
            discontinuity = (deviceTimestamp != lastSequence);
        } else {
            // Masking to 16 bits handles counter wraparound: going from 65530 to 4 gives 10 ticks.
            int tickDelta = (deviceTimestamp - lastSequence) & 0xFFFF;
            accumulatedTicks += tickDelta;
            // Derived from the total since baseTime rather than from summed per-packet ms, so
            // rounding errors don't add up; 1024 ticks at 1024 ticks/s is 1000 ms.
            long newDeviceTime = Math.round(accumulatedTicks * 1000.0 / ticksPerSecond) + baseTime;

            // also update deltas
            lastDelta = newDeviceTime - currentDeviceTimeMs;

            currentDeviceTimeMs = newDeviceTime;
            discontinuous = false;
            discontinuity = (deviceTimestamp != lastSequence);
        }

        // Recorded in both branches so the next gap check measures from this packet.
        lastInputTime = systemTimestamp;
        lastSequence = deviceTimestamp;

        return discontinuity;
    }

    @Override
    public final String toString() {
        return "WFTimestamp3 [currentDeviceTimeMs=" + currentDeviceTimeMs + ", overflowCount=" +
                overflowCount + "]";
    }

}

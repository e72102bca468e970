/*
 * Integrates a stream of timed rate samples into a total event count, an average rate and an
 * elapsed time. The constructor seeds it with the first sample. Each addSample adds the trapezoid
 * area between the previous and new rate, both converted to events per millisecond. The getters
 * derive the average rate and duration from the first and last times.
 */
package unnamed;

public final class RateIntegrator {

    final private RateUnit rateUnit;
    
    private double lastEventsPerMs;
    double accumulatedEvents;
    private long samples;
    private long lastTimeMs;
    private long firstTimeMs;
    private long avgMsPerSample;    // NOT RATE SPECIFIC

    double lastRate;   

    public RateIntegrator(RateUnit rateUnit, double rateValue, long timeMs) {
        this.rateUnit = rateUnit;
        lastRate = rateValue;
        lastEventsPerMs = toEventsPerMs(rateUnit, rateValue);
        lastTimeMs = timeMs;
        firstTimeMs = timeMs;
        // Counts the seed sample, so samples starts at 1.
        samples++;
    }


    private static double toEventsPerMs(RateUnit rateUnit, double rateValue) {
        double eventsPerMs;
        switch (rateUnit) {
            case PER_MINUTE:
                eventsPerMs = rateValue / 60000.0;
                break;
            case PER_SECOND:
                eventsPerMs = rateValue / 1000.0;
                break;
            default:
                // Unreachable while RateUnit has only its two constants.
                throw new AssertionError("Unexpected enum constant " + rateUnit);
        }
        return eventsPerMs;
    }


    public final void addSample(double rateValue, long timeMs) {

        double dtMs = timeMs - lastTimeMs;

        double refEventsPerMs = toEventsPerMs(rateUnit, rateValue);

        // Define accumulated beats as the area under the heartrate curve.
        // (Heartrate curve is roughly an interpolation of measured samples)
        double rectangle = (lastEventsPerMs) * dtMs;
        double triangle = (refEventsPerMs - lastEventsPerMs) * dtMs * 0.5;
        // For example, 60 bpm at 0 ms followed by 120 bpm at 1000 ms gives 0.001 * 1000 = 1 for
        // the rectangle plus (0.002 - 0.001) * 1000 * 0.5 = 0.5 for the triangle, so the total is
        // 1.5 events.
        accumulatedEvents += rectangle + triangle;

        lastEventsPerMs = refEventsPerMs;
        samples++;
        lastRate = rateValue;
        lastTimeMs = timeMs;
        // Integer division; this value only appears in toString.
        avgMsPerSample = (lastTimeMs - firstTimeMs) / samples;
    }


    public final long getDuration() {
        return lastTimeMs - firstTimeMs;
    }


    public final double getAvgRate() {
        double avgRate;
        // Zero accumulated events, as after a single sample or after samples sharing one
        // timestamp, returns the last rate instead of dividing by a zero span.
        if (accumulatedEvents == 0) {       //edge condition 1, only one sample
            avgRate = lastRate;
        } else {
            // Continuing the example, 1.5 events over 1000 ms is 0.0015 per ms, which gives 0.0015
            // * 60000 = 90 per minute.
            double avgEventsPerMs = accumulatedEvents / (lastTimeMs - firstTimeMs);
            switch (rateUnit) {
                case PER_MINUTE:
                    avgRate = avgEventsPerMs * 1000.0 * 60.0;
                    break;
                case PER_SECOND:
                    avgRate = avgEventsPerMs * 1000.0;
                    break;
                default:
                    throw new AssertionError("Unexpected enum constant " + rateUnit);
            }
        }
        return avgRate;
    }

    @Override
    public final String toString() {
        return "Integrator [rateType=" + rateUnit + ", lastEventsPerMs=" + lastEventsPerMs + ", accumulatedEvents="
                + accumulatedEvents + ", samples=" + samples + ", lastTimeMs=" + lastTimeMs + ", firstTimeMs="
                + firstTimeMs + ", avgMsPerSample=" + avgMsPerSample + ", lastRate=" + lastRate + ", getAvgRate()="
                + getAvgRate() + "]";
    }
}

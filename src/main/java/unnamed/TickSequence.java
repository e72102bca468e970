/*
 * Produces revolution events at a rate drawn from an Oscillator. Each call reports whether a
 * revolution is due and, if it is, gives its running count and a timestamp in 1/1024 s units.
 */
package unnamed;

import android.util.Pair;

final class TickSequence {
    long count = 0;
    long nextTick = -1;
    double accumulated = 0.0d;
    final Oscillator range;

    TickSequence(final double min, final double max, final double rate) {
        range = new Oscillator(min, max, rate);
    } // ctor

    public final Pair<Long, Long> nextSample(final long elapsedMillis) {
        final Pair<Long, Long> result;

        // The first call sets the first tick
        if (nextTick == -1) {
            nextTick = elapsedMillis;
        }

        if (elapsedMillis >= nextTick) {
            // Calculate the time interval between ticks
            final double rpm = range.next();
            final double rps = (1.0d / rpm);
            final double tickPeriodSeconds = rps * 60.0d;
            final double tickPeriodMillis = tickPeriodSeconds * 1000.0d;

            // Example: at 60 rpm, nextTick moves 1000 ms ahead and accumulated grows by 1024. The
            // pair is taken before advancing, so the first event is (0, 0).
            result = new Pair<>(count, (long) Math.round(accumulated));

            // Set next tick in the future
            ++count;
            nextTick += tickPeriodMillis;
            accumulated += ((1024d * tickPeriodMillis) / 1000.0d);
        } else {
            result = null;
        }

        return result;
    }
}

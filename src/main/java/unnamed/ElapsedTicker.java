/*
 * A timer task that, on each run, reports the milliseconds elapsed since a start time to its
 * listener as an int.
 */
package unnamed;

import java.util.TimerTask;

public final class ElapsedTicker extends TimerTask {
    /**
     * Must be assigned before the task is scheduled, because run calls it without a null check.
     */
    TickListener listener = null;

    private long startTime = 0;

    /**
     * Moves the start back by value, so a value of 5000 makes a tick one second later report about
     * 6000.
     */
    public ElapsedTicker(int value) {
        startTime = System.currentTimeMillis() - value;
    }

    @Override
    public final void run() {
        long timeNow = System.currentTimeMillis();
        listener.onTick((int) (timeNow - startTime));
    }
}

/*
 * Repeats onTick at a fixed interval on the handler's Looper thread by re-posting a single
 * runnable after each tick. The running flag gates that runnable. count records ticks since the
 * last start or reset, and multiplied by the current interval it gives elapsed time. Every post is
 * preceded by removeCallbacks, so at most one tick is pending.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class PeriodicTask {
	
	/* ======================= Static Initialization ======================== */
	
	/* ============================= Fields ================================= */
	
	private final Handler handler = new Handler();
	
	public final AtomicBoolean running = new AtomicBoolean(false);
	
	public final AtomicLong count = new AtomicLong(0);
	
	private final Runnable tickRunnable = new Runnable() {
		@Override public void run() {
			// A tick that runs after stop finds running false, so it neither counts nor
			// reschedules.
			if (running.get()) {
				count.incrementAndGet();
				onTick();
				// Scheduling happens after onTick, so the period is the interval plus onTick's run
				// time. If onTick calls stop, this still posts once, but that run sees running
				// false and ends.
				scheduleNext();
			}
		}
	};
	
	private final AtomicInteger interval;
	
	/* =============================== Setup ================================ */
	
	public PeriodicTask(int interval) {
		this.interval = new AtomicInteger(interval);
	}
	
	/* ======================= Get / Set / Is / Has ========================= */
	
	public final void start(boolean immediately) {
		running.set(true);
		// Every start resets count to zero.
		count.set(0);
		if (immediately) {
			handler.post(tickRunnable);
		}
		else {
			scheduleNext();
		}
	}
	
	final void scheduleNext() {
		handler.removeCallbacks(tickRunnable);
		// The interval is in milliseconds and is read at post time, so setPollTimeMs affects the
		// next post.
		handler.postDelayed(tickRunnable, interval.get());
	}
	
	public final void stop() {
		running.set(false);
		handler.removeCallbacks(tickRunnable);
	}

	/* =========================== Event Handlers =========================== */
	
	/* ============================= Middle ================================= */
	
	protected abstract void onTick();
	
	/* ============================= Helpers ================================ */
	
	public final void resetCount() {
		count.set(0);
	}
	
	public final long getElapsedMillis() {
		// Every counted tick is charged at the current interval. For example, 12 ticks at 500 ms
		// give 6000 ms, even if setPollTimeMs changed the interval during those ticks.
		return count.get() * interval.get();
	}
	
	public final long getElapsedSeconds() {
		// Integer division truncates, so 1999 ms gives 1.
		return getElapsedMillis() / 1000L;
	}
	
	public final void setInterval(int interval) {
		this.interval.set(interval);
		// restart resets count and runs the task even if it had been stopped.
		this.restart(false);
	}
	
	public final long getTickCount() {
		return count.get();
	}

	/** Sets the interval from the next tick on, without restarting. */
	public final void setPollTimeMs(int interval) {
		this.interval.set(interval);
	}

	public final void setRunning(boolean run) {
		if (run) {
			start(false);
		} else {
			stop();
		}
	}

	/** Stops the ticks and resets the count. */
	public final void clear() {
		stop();
		resetCount();
	}

	public final void restart(boolean immediately) {
		stop();
		start(immediately);
	}
	
	/* ============================ Inner Classes ============================ */

}

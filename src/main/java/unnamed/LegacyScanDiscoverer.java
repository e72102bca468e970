/*
 * Scans for one ANT sensor type at a time, using one SensorAsyncScanner per AntSensorType. A
 * handler-posted pollTask closes every scan on each cycle, advances a round-robin index and asks
 * the next scanner for a controller. The index and running flag live in scanState, which every
 * method locks. startPolling schedules the first cycle after 3 seconds, and stopPolling removes
 * pending posts and closes scans.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

final class LegacyScanDiscoverer extends DiscovererBase {
    private final SensorAsyncScanner[] scanners;
    final ScanState scanState;
    final Handler handler;
    /**
     * Reposts itself after 3000 ms when the controller request succeeds, or after 500 ms to move
     * on sooner; if posting fails, running is cleared so that startPolling can start a new chain.
     */
    final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            synchronized(scanState) {
                if(scanState.running) {
                    boolean posted;

                    stopScans();

                    if (!startNextScan()) {
                        posted = handler.postDelayed(pollTask, 500L);
                    } else {
                        posted = handler.postDelayed(pollTask, 3000L);
                    }
                    if (!posted)
                        scanState.running = false;

                }
            }
        }
    };

    private LegacyScanDiscoverer(Context context, DiscoveryListener listener, byte i) {
        super(context, listener);
        // A Handler built without a Looper uses the current thread's looper, so construction needs
        // a thread that has one.
        this.handler = new Handler();
        this.scanState = new ScanState(this, (byte) 0);
        this.scanners = new SensorAsyncScanner[AntSensorType.values().length];
        for (int index = 0; index < this.scanners.length; index++)
            this.scanners[index] = new SensorAsyncScanner(AntSensorType.values()[index], listener);
        // ScanState starts the index at -1 and this sets it to 0, so with three sensor types the
        // first cycle scans index 1, then 2, then wraps to 0.
        setScanIndex(0);
    }

    @Override
    final void onDiscoveryRestart() {
        stopPolling();
    }

    @Override
    final void release() {
        stopPolling();
    }

    private void setScanIndex(int i) {
        synchronized (this.scanState) {
            // Out-of-range values become 0, so index + 1 past the last scanner wraps around.
            if (i < 0) {
                i = 0;
            } else {
                if (i >= this.scanners.length)
                    i = 0;
            }
            this.scanState.index = i;
            return;
        }
    }

    LegacyScanDiscoverer(Context context, DiscoveryListener listener) {
        this(context, listener, (byte) 0);
    }

    final void stopScans() {
        // The discoverer's lock is taken first and then each scanner's lock; each open controller
        // is closed and every scanner is marked not ready.
        synchronized (this.scanState) {
            for (SensorAsyncScanner scanner : this.scanners) {
                synchronized (scanner.scanState) {
                    if (scanner.scanState.controller != null) {
                        SensorAsyncScanner.logger.debug(new Object[]{"Stopping scan for " + scanner.sensorType});
                        scanner.scanState.controller.closeScanController();
                        scanner.scanState.controller = null;
                    }
                    scanner.scanState.ready = false;
                }
            }
        }
    }

    final boolean startNextScan() {
        synchronized (this.scanState) {
            setScanIndex(this.scanState.index + 1);
            return this.scanners[this.scanState.index].requestController(context);
        }
    }

    @Override
    final boolean startPolling() {
        synchronized (this.scanState) {
            boolean z;
            // An already running poll returns true without posting, so only one pollTask chain
            // exists at a time.
            if (this.scanState.running) {
                z = true;
            } else {
                z = handler.postDelayed(pollTask, 3000L);
                this.scanState.running = z;
            }
            return z;
        }
    }

    @Override
    final void stopPolling() {
        synchronized (this.scanState) {
            // Passing null removes every pending post on this handler, including a queued
            // pollTask, before the scans are closed.
            handler.removeCallbacksAndMessages(null);
            if (this.scanState.running) {
                stopScans();
                this.scanState.running = false;
            }
        }
    }

    @Override
    final boolean isPolling() {
        boolean z;
        synchronized (this.scanState) {
            z = this.scanState.running;
        }
        return z;
    }

}

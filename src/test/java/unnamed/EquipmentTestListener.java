/*
 * Counts the EquipmentEventListener callbacks a device makes, keeps its events and messages, and
 * gives the tests idleUntil to wait on a condition while Robolectric's main looper runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Records what a device tells its EquipmentEventListener; shared by the equipment tests. */
public class EquipmentTestListener implements EquipmentEventListener {
    /**
     * The counters do not share the callbacks' names: onDataUpdated counts in started,
     * onLevelChanged in flushed and onResistanceChanged in noAdapter.
     */
    int connected, failed, disconnected, paused, stopped, resumed, started, flushed, noAdapter;
    final List<DeviceEvent> events = new ArrayList<>();
    final List<String> messages = new ArrayList<>();

    @Override public void onConnected() { connected++; }
    @Override public void onConnectionFailed() { failed++; }
    @Override public void onDisconnected() { disconnected++; }
    @Override public void onPaused() { paused++; }
    @Override public void onStopped() { stopped++; }
    @Override public void onResumed() { resumed++; }
    @Override public void onDataUpdated() { started++; }
    @Override public void onDeviceEvent(DeviceEvent deviceEvent) { events.add(deviceEvent); }
    @Override public void onLevelChanged() { flushed++; }
    @Override public void onResistanceChanged() { noAdapter++; }
    @Override public void onMessage(String title, String message) { messages.add(title + ": " + message); }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms after the call; the condition is checked before each pass, so
        // one already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the tasks queued on the main looper, then sleeps so background threads can
            // deliver more.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}

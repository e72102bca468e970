/*
 * Feeds its FirmwareUpgrader a timer_tick event on each period of a PeriodicTask built with 1000.
 */
package unnamed;

final class TimerTickTask extends PeriodicTask {
    final FirmwareUpgrader parent;

    TimerTickTask(FirmwareUpgrader parent2) {
        super(1000);
        this.parent = parent2;
    }

    @Override
    protected final void onTick() {
        this.parent.handleEvent(DfuLegacyEvent.timer_tick);
    }
}

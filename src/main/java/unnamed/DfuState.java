/*
 * Base of the upgrade states; each constructor logs its state name and stops the shared controller
 * timer.
 */
package unnamed;

abstract class DfuState
{
	final FirmwareUpgrader2		controller;
	final TransferContext	context;

	public DfuState(final FirmwareUpgrader2 controller, final TransferContext context, final String state)
	{
		this.controller = controller;
		FirmwareUpgrader2.log.debug("goto", state);
		FirmwareUpgrader2.log.info(state);
		this.context = context;

		// kill timer
		controller.timer.setRunning(false);
		// Reset to 1000 ms here; FlashingState shortens it after this constructor returns.
		controller.timer.setPollTimeMs(1000);
	}

	public boolean isAvailable()
	{
		return true;
	}

	abstract FirmwareUpgradeResult handle(DfuEvent event, Object[] args);
}

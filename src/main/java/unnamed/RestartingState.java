/*
 * Reboots the device after it accepted the go-to-DFU request and waits for it to drop off. The
 * disconnect triggers resetUpdate and a Bluetooth toggle, then WaitNordicCharState takes over.
 * Cancel reboots again and returns to ReadyState.
 */
package unnamed;

final class RestartingState extends DfuState
{
	public RestartingState(final FirmwareUpgrader2 controller, final TransferContext context)
	{
		super(controller, context, "RESTARTING");

		// issue nrf reset
		FirmwareUpgrader2.log.debug("rebooting");
		controller.rebootDevice();
	}

	@Override
	FirmwareUpgradeResult handle(DfuEvent event, Object[] args)
	{
		FirmwareUpgradeResult r = null;

		switch (event)
		{
		case user_upgrade:
			r = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
			break;

		case user_cancel:
			// issue nrf reset
			controller.rebootDevice();
			controller.setState(new ReadyState(controller, UpgradeResult2.CANCEL_RESTARTING, context));
			break;

		case download_failed:
		case download_progress:
		case download_complete:
			// ignore. already finished.
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_disconnected:
		{
			FirmwareUpgrader2.log.debug("device_disconnected - toggling bluetooth");
			controller.host.resetUpdate();

			controller.toggler.toggle();

			controller.setState(new WaitNordicCharState(controller, context));
		}
			break;

		case timer_tick:
		{
			final long tc = controller.timer.getTickCount();
			// Only the first tick calls resetUpdate; there is no timeout here, so leaving depends
			// on a disconnect or cancel.
			if (tc == 1)
			{
				FirmwareUpgrader2.log.debug("interupting after", tc);
				controller.host.resetUpdate();
			}
		}
			break;

		case command_response_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case nordic_characteristic_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_connected:
			// A reconnect before the disconnect is logged as unexpected and keeps this state.
			FirmwareUpgrader2.unexpectedEvent(event);
			break;

		default:
			throw new AssertionError("Unexpected enum constant " + event);
		}
		return r;
	}
}

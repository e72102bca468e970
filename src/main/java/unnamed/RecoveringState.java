/*
 * Brings the device out of DFU after an upgrade ends, then returns to ReadyState carrying the
 * stored reason. On success the device is reset. On failure an exit-DFU command goes to the
 * control characteristic if one exists; otherwise the device is rebooted. The first disconnect
 * toggles Bluetooth once, and a reconnect or the 30th timer tick ends recovery.
 */
package unnamed;

final class RecoveringState extends DfuState
{
	/**
	 * Guards the toggle, so repeated disconnects toggle Bluetooth only once per recovery.
	 */
	boolean							bluetoothToggled	= false;

	final UpgradeResult2			reason;

	public RecoveringState(final FirmwareUpgrader2 controller, final UpgradeResult2 reason, final TransferContext context)
	{
		super(controller, context, "RECOVERING-" + reason);
		this.reason = reason;

		if (reason.isSuccess())
		{
			FirmwareUpgrader2.log.debug("resetting");
			controller.resetDevice();
		}
		else
		{
			final BleCharacteristic c = controller.getControlCharacteristic();
			if (c != null)
			{
				FirmwareUpgrader2.log.debug("exiting");
				controller.sendExitDfu(c);
			}
			else
			{
				FirmwareUpgrader2.log.debug("rebooting");
				controller.rebootDevice();
			}
		}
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
			// ignore all new user attempts to cancel.
			FirmwareUpgrader2.unexpectedEvent(event);
			break;

		case download_failed:
		case download_progress:
		case download_complete:
			// ignore. already finished.
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_disconnected:
			if (!bluetoothToggled)
			{
				FirmwareUpgrader2.log.debug("device_disconnected - toggling bluetooth");
				controller.host.resetUpdate();

				controller.toggler.toggle();
				bluetoothToggled = true;
			}
			break;

		case timer_tick:
		{
			final long tc = controller.timer.getTickCount();
			// Tick 1 triggers resetUpdate; tick 30 gives up, about 30 s at the base one-second
			// poll.
			if (tc == 1)
			{
				controller.host.resetUpdate();
			}
			else if (tc == 30)
			{
				// device disconnect has not happened, give back controll.
				FirmwareUpgrader2.log.warn("TIMEOUT waiting for device_disconnected");
				controller.setState(new ReadyState(controller, reason, context));
			}
		}
			break;

		case command_response_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case nordic_characteristic_received:
			FirmwareUpgrader2.ignoreEvent(event);
			final BleCharacteristic control = (BleCharacteristic) args[0];
			controller.sendExitDfu(control);
			break;

		// A reconnect ends recovery at once with the stored reason, whether or not Bluetooth was
		// toggled.
		case device_connected:
			// device disconnect has failed to happen!
			controller.setState(new ReadyState(controller, reason, context));
			break;

		default:
			throw new AssertionError("Unexpected enum constant " + event);
		}
		return r;
	}
}

/*
 * Waits, after the device restarted, for it to reconnect with its DFU characteristics. Received
 * characteristics are stored in the controller session under its lock. On reconnect, the presence
 * of a control characteristic decides whether the image transfer starts or the go-to-DFU request
 * is sent again. Retries are counted in the context and capped at five, and 60 ticks without
 * progress lead to RecoveringState.
 */
package unnamed;

final class WaitNordicCharState extends DfuState
{
	public WaitNordicCharState(final FirmwareUpgrader2 controller, final TransferContext context)
	{
		super(controller, context, "WAIT_NORDIC_CHAR");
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
		{
			controller.setState(new RecoveringState(controller, UpgradeResult2.CANCEL_WAITING_DFU, context));
		}
			break;

		case download_failed:
		case download_progress:
		case download_complete:
			// ignore. already finished.
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_disconnected:
			// A disconnect here is only logged; the timeout still applies.
			FirmwareUpgrader2.unexpectedEvent(event);

			break;

		case timer_tick:
		{
			final long tc = controller.timer.getTickCount();
			if (tc % 5 == 0)
			{
				FirmwareUpgrader2.log.debug("Still WAIT_NORDIC_CHAR...");
			}
			if (tc >= 60)
			{
				FirmwareUpgrader2.log.warn("TIMEOUT");
				controller.setState(new RecoveringState(controller, UpgradeResult2.DFU_MODE_TIMEOUT, context));
			}
		}
			break;

		case command_response_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_connected:
		{
			boolean success = false;
			long length = 0;
			// Read under the same lock that the characteristic handler writes under.
			synchronized (controller.session)
			{
				success = (controller.session.controlCharacteristic != null);
				length = context.image.data.length;
			}
			FirmwareUpgrader2.log.warn(success, "dfuCharsDelivered", success);

			if (success)
			{
				controller.startTransfer();
				// The image length is announced before the start-DFU response is awaited.
				controller.setImageLength(length);
				controller.setState(new WaitCommandRspState(controller, PacketType.DFUCPR_StartDfuPacket, context));
			}
			else
			{
				// retry count logic
				context.retryCount++;
				// retryCount lives in the context, so it survives the trip back through
				// WaitCommandRspState and RestartingState: the first failure makes it 1, and the
				// sixth failure (count 6) gives up.
				if (context.retryCount <= 5)
				{
					FirmwareUpgrader2.log.warn("not in DFU mode, restart procedure", context.retryCount);
					controller.sendGoToNordicDfuModeRequest();
					controller.setState(new WaitCommandRspState(controller, PacketType.FCPR_GoToNordicDfuModePacket, context));
				}
				else
				{
					FirmwareUpgrader2.log.warn("not in DFU mode, max retries reached", context.retryCount);
					controller.setState(new ReadyState(controller, UpgradeResult2.DFU_MODE_FAILED, context));
				}
			}
		}
			break;

		case nordic_characteristic_received:
		{
			final BleCharacteristic c1 = (BleCharacteristic) args[0];
			final BleCharacteristic c2 = (BleCharacteristic) args[1];
			synchronized (controller.session)
			{
				controller.session.controlCharacteristic = c1;
				controller.session.dataCharacteristic = c2;
			}

		}
			break;

		default:
			throw new AssertionError("Unexpected enum constant " + event);
		}
		return r;
	}
}

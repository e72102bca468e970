/*
 * Handles events while the firmware file is being downloaded. Download progress is forwarded to
 * the notifier. On completion the file is parsed into an image, the device is asked to enter
 * Nordic DFU mode, and control passes to WaitCommandRspState to await the go-to-DFU response.
 * Cancel, disconnect, a failed download or an unreadable file each return to ReadyState with a
 * matching result.
 */
package unnamed;

import java.io.File;

final class DownloadingState extends DfuState
{
	public DownloadingState(final FirmwareUpgrader2 controller, final TransferContext context)
	{
		super(controller, context, "DOWNLOADING");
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
			controller.setState(new ReadyState(controller, UpgradeResult2.CANCEL_DOWNLOADING, context));
			break;

		case download_progress:
		{
			// args[0] carries the percentage as an Integer; false marks the upload as not yet
			// finished.
			final Integer progress = (Integer) args[0];
			context.progress.notifyUploadProgress(progress, false);
		}
			break;

		case download_complete:
		{
			final File localfile = (File) args[0];
			final FirmwareImage image = FirmwareUpgrader2.readFirmwareData(localfile);
			if (image != null)
			{
				// try to flash it
				context.device = null;
				// Later states send and measure the image stored here; the downloader reference is
				// dropped just before.
				context.image = image;
				final FirmwareProgressNotifier fpn = context.progress;
				fpn.notifyUploadProgress(100, true);
				fpn.notifyFlashProgress(0, false);

				// issue the nrf command sequence.
				controller.sendGoToNordicDfuModeRequest();
				// The request goes out before the state changes, so its response is handled by
				// WaitCommandRspState.
				controller.setState(new WaitCommandRspState(controller, PacketType.FCPR_GoToNordicDfuModePacket, context));
			}
			else
			{
				FirmwareUpgrader2.log.warn("failed to read bytes from", localfile);
				controller.setState(new ReadyState(controller, UpgradeResult2.FW_FILE_ERROR, context));
			}
		}
			break;

		case download_failed:
		{
			final UpgradeResult2 fail = (UpgradeResult2) args[0];
			context.progress.notifyUpgradeFailed(fail.status);
			controller.setState(new ReadyState(controller, fail, context));
		}
			break;

		case device_disconnected:
			controller.setState(new ReadyState(controller, UpgradeResult2.DISCON_DOWNLOADING, context));
			break;

		case timer_tick:
		{
			// wait for progress
			final long tc = controller.timer.getTickCount();
			// With the base one-second poll, this logs on every fifth tick.
			if (tc % 5 == 0)
			{
				FirmwareUpgrader2.log.debug("Still DOWNLOADING...");
			}
		}
			break;

		case command_response_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case nordic_characteristic_received:
		{
			FirmwareUpgrader2.ignoreEvent(event);

			final BleCharacteristic control = (BleCharacteristic) args[0];
			// A characteristic arriving here is answered with an exit-DFU command on it, even
			// though the event is logged as ignored.
			controller.sendExitDfu(control);
		}
			break;

		case device_connected:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		default:
			throw new AssertionError("Unexpected enum constant " + event);
		}
		return r;
	}
}

/*
 * Waits for the device's response to one command and chooses the next step from it. A matching
 * successful response moves the sequence on: go-to-DFU leads to RestartingState, start-DFU writes
 * the image CRC and waits for init-params, init-params starts FlashingState, receive-image waits
 * for validate, and a valid image ends in RecoveringState with SUCCESS. Failures, cancel and the
 * 30-tick timeout map the awaited command to a result code and go to RecoveringState. A
 * disconnect, or a failed go-to-DFU, returns straight to ReadyState.
 */
package unnamed;

final class WaitCommandRspState extends DfuState
{
	/**
	 * Cancel, disconnect and timeout throw AssertionError if this is not one of the six command
	 * types they list.
	 */
	final PacketType	command;

	public WaitCommandRspState(final FirmwareUpgrader2 controller, final PacketType command, final TransferContext context)
	{
		super(controller, context, "WAIT_COMMAND_RSP-" + command);
		this.command = command;
	}

	@Override
	FirmwareUpgradeResult handle(DfuEvent event, Object[] args)
	{
		FirmwareUpgradeResult r = null;
		// Each switch sets this before it is read; the default branches throw, so it is never read
		// unassigned.
		UpgradeResult2 reason;

		switch (event)
		{

		case user_upgrade:
			r = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
			break;

		case user_cancel:
			switch (command)
			{
			case DFUCPR_StartDfuPacket:
			case DFUCPR_RecieveFirmwareImagePacket:
			case FCPR_GoToNordicDfuModePacket:
			case DFUCPR_ValidateFirmwarePacket:
			case DFUCPR_InitDfuParamsPacket:
			case DFUCPR_ReportReceivedSizePacket:
				reason = UpgradeResult2.CANCEL_WAITING_RSP;
				break;

			default:
				throw new AssertionError("Unexpected command response");
			}
			// handle the fault
			controller.setState(new RecoveringState(controller, reason, context));
			break;

		case download_failed:
		case download_progress:
		case download_complete:
			// ignore. already finished.
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_disconnected:
			switch (command)
			{
			case DFUCPR_StartDfuPacket:
			case DFUCPR_RecieveFirmwareImagePacket:
			case FCPR_GoToNordicDfuModePacket:
			case DFUCPR_ValidateFirmwarePacket:
			case DFUCPR_InitDfuParamsPacket:
			case DFUCPR_ReportReceivedSizePacket:
				reason = UpgradeResult2.DISCON_WAITING_RSP;
				break;

			default:
				throw new AssertionError("Unexpected command response");
			}
			// A disconnect while waiting goes to ReadyState directly, with no recovery attempt.
			controller.setState(new ReadyState(controller, reason, context));
			break;

		case timer_tick:
		{
			final long tc = controller.timer.getTickCount();
			// Logs on every fifth tick, and while waiting on the receive-image response also
			// refreshes progress.
			if (tc % 5 == 0)
			{
				FirmwareUpgrader2.log.debug("Still WAIT_COMMAND_RSP", command, "...");
				if (command == PacketType.DFUCPR_RecieveFirmwareImagePacket)
				{
					controller.updateProgress();
				}
			}
			// Uses >= so the timeout fires on the first tick at or past 30.
			if (tc >= 30)
			{
				FirmwareUpgrader2.log.warn("TIMEOUT");
				switch (command)
				{
				case DFUCPR_StartDfuPacket:
					reason = UpgradeResult2.CMD_STARTDFU_TIMEOUT;
					break;

				case DFUCPR_RecieveFirmwareImagePacket:
					reason = UpgradeResult2.CMD_RECFWIMG_TIMEOUT;
					break;

				case FCPR_GoToNordicDfuModePacket:
					reason = UpgradeResult2.CMD_GOTODFU_TIMEOUT;
					break;

				case DFUCPR_InitDfuParamsPacket:
					reason = UpgradeResult2.CMD_INITDFU_TIMEOUT;
					break;

				case DFUCPR_ReportReceivedSizePacket:
					reason = UpgradeResult2.CMD_REPORTSIZE_TIMEOUT;
					break;

				case DFUCPR_ValidateFirmwarePacket:
					reason = UpgradeResult2.CMD_VALIDATE_TIMEOUT;
					break;

				default:
					throw new AssertionError("Unexpected command response");
				}
				// handle the fault
				controller.setState(new RecoveringState(controller, reason, context));
			}
		}
			break;

		case command_response_received:
			final Packet packet = (Packet) args[0];
			// A response of another type is logged and leaves the state unchanged.
			if (packet.isType(command))
			{
				switch (command)
				{
				case DFUCPR_StartDfuPacket:
					// Casts args[0], the same object as packet.
					final DfuStartPacket startPkt = (DfuStartPacket) args[0];
					if (startPkt.isSuccess())
					{
						// The image CRC is written after startImageTransfer, and then the
						// init-params response is awaited.
						controller.startImageTransfer();

						final byte[] crc = context.image.crc;
						controller.writeImageBytes(crc);
						controller.setState(new WaitCommandRspState(controller, PacketType.DFUCPR_InitDfuParamsPacket, context));
					}
					else
					{
						FirmwareUpgrader2.log.warn("startDfuPacket failed");
						controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_STARTDFU_FAILED, context));
					}
					break;

				case FCPR_GoToNordicDfuModePacket:
					final FcprGoToNordicDfuModePacket gotoPkt = (FcprGoToNordicDfuModePacket) args[0];
					if (gotoPkt.isSuccess())
					{
						controller.setState(new RestartingState(controller, context));
					}
					else
					{
						// ReadyState here skips the exit-DFU or reboot that RecoveringState would
						// send.
						controller.setState(new ReadyState(controller, UpgradeResult2.CMD_GOTODFU_FAILED, context));
					}
					break;

				case DFUCPR_ReportReceivedSizePacket:
					final DfuReportReceivedSizePacket dfuReportRxSizePkt = (DfuReportReceivedSizePacket) packet;
					// The reported size is only logged; the state keeps waiting for the same
					// response.
					FirmwareUpgrader2.log.debug(dfuReportRxSizePkt);
					break;

				case DFUCPR_RecieveFirmwareImagePacket:
					final DfuReceiveFirmwareImagePacket rxPkt = (DfuReceiveFirmwareImagePacket) packet;

					if (rxPkt.isSuccess())
					{
						// all done sending.
						FirmwareUpgrader2.log.debug("receiveFirmwarePacket OK");
						controller.finishImageTransfer();
						controller.setState(new WaitCommandRspState(controller, PacketType.DFUCPR_ValidateFirmwarePacket, context));
					}
					else
					{
						FirmwareUpgrader2.log.warn("receiveFirmwarePacket failed");
						controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_RECFWIMG_FAILED, context));
					}
					break;

				case DFUCPR_InitDfuParamsPacket:
					final DfuInitParamsPacket initPkt = (DfuInitParamsPacket) packet;
					if (initPkt.isSuccess())
					{
						// Progress is refreshed before FlashingState starts sending packets.
						controller.updateProgress();
						controller.setState(new FlashingState(controller, context));
					}
					else
					{
						FirmwareUpgrader2.log.warn("initDfuParamsPacket failed");
						controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_INITDFU_FAILED, context));
					}
					break;

				case DFUCPR_ValidateFirmwarePacket:
					final DfuValidateFirmwarePacket validatePkt = (DfuValidateFirmwarePacket) packet;
					if (validatePkt.isSuccess())
					{
						// Success still passes through RecoveringState, which resets the device
						// when the reason reports success.
						controller.setState(new RecoveringState(controller, UpgradeResult2.SUCCESS, context));
					}
					else
					{
						FirmwareUpgrader2.log.warn(validatePkt);
						// A CRC error gets its own result code; every other rejection maps to
						// CMD_VALIDATE_FAILED.
						if (validatePkt.rspCode == DfuResultCode.CRC_ERROR)
						{
							// handle the fault
							controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_VALIDATE_CRC_FAILED, context));
						}
						else
						{
							// handle the fault
							controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_VALIDATE_FAILED, context));
						}
					}
					break;

				default:
					throw new AssertionError("Unexpected command response");
				}
			}
			else
			{
				FirmwareUpgrader2.unexpectedPacket(packet);
			}
			break;

		case nordic_characteristic_received:
			FirmwareUpgrader2.ignoreEvent(event);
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

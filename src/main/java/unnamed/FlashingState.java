/*
 * Streams the firmware image to the device in packets of at most 20 bytes, one per timer tick,
 * with the poll cut to 25 ms. A packet is sent only when no data packet is still queued on the
 * control point; otherwise the tick is skipped and counted in the context's waitCount. The image's
 * offset and length track what remains, and flash progress is the share sent of the whole data
 * array. When nothing remains, the state waits for the receive-firmware-image response. Cancel,
 * disconnect and failure responses move to RecoveringState.
 */
package unnamed;

import java.util.Arrays;

final class FlashingState extends DfuState
{
	public FlashingState(final FirmwareUpgrader2 controller, final TransferContext context)
	{
		super(controller, context, "FLASHING");

		FirmwareUpgrader2.log.debug("setPollTimeMs", 25);
		controller.timer.setPollTimeMs(25);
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
			controller.setState(new RecoveringState(controller, UpgradeResult2.CANCEL_FLASHING, context));
			break;

		case download_failed:
		case download_progress:
		case download_complete:
			// ignore. already finished.
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case device_disconnected:
			controller.setState(new RecoveringState(controller, UpgradeResult2.DISCON_FLASHING, context));
			break;

		case timer_tick:
		{
			controller.timer.getTickCount();

			// check to see if there is currently an outstanding DFU_DataPacket
			final boolean existsInQueue = controller.getControlPoint().getControlPoint().queue.isWritePending(PacketType.DFU_DataPacket);

			// send the bytes
			if (!existsInQueue)
			{
				final FirmwareImage fw = context.image;
				int curPos = 0;
				if (fw.length > 0)
				{
					final int pktMaxLen = 20;
					// Chunk size is min(20, remaining): with 45 bytes left, three ticks send 20,
					// 20, then 5.
					curPos = pktMaxLen;
					if (fw.length <= pktMaxLen)
					{
						curPos = fw.length;
					}

					final byte[] pkt = Arrays.copyOfRange(fw.data, fw.offset, fw.offset + curPos);
					// Offset and length move together, so the next tick copies from where this one
					// stopped.
					fw.offset += curPos;
					fw.length -= curPos;

					// write packet to nrf
					controller.writeImageBytes(pkt);

					// progress
					final int prog = fw.offset * 100 / fw.data.length;
					// Progress is measured against the whole data array: offset 40 of 200 bytes
					// reports 20.
					context.progress.notifyFlashProgress(prog, false);
				}

				// more to flash?
				if (fw.length == 0)
				{
					// Reached on the same tick that sends the last bytes, or on a later tick if
					// length was already zero.
					controller.setState(new WaitCommandRspState(controller, PacketType.DFUCPR_RecieveFirmwareImagePacket, context));
				}
			}
			else
			{
				// if there is a DFU_DataPacket in queue, wait
				// one timer tick's worth of time
				FirmwareUpgrader2.log.error("DFU_DataPacket existsInQueue waiting");

				context.waitCount++;
			}
		}
			break;

		case command_response_received:
		{
			final Packet packet = (Packet) args[0];
			switch (packet.type)
			{
			case DFUCPR_StartDfuPacket:
				final DfuStartPacket startPkt = (DfuStartPacket) packet;
				// A successful start response here is out of order and is only logged.
				if (!startPkt.isSuccess())
				{
					FirmwareUpgrader2.log.warn("startDfuPacket failed");
					// recover from failure.
					controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_STARTDFU_FAILED_FLASH, context));
				}
				else
				{
					FirmwareUpgrader2.unexpectedPacket(packet);
				}
				break;

			case DFUCPR_RecieveFirmwareImagePacket:
				final DfuReceiveFirmwareImagePacket rcvfw = (DfuReceiveFirmwareImagePacket) packet;
				if (!rcvfw.isSuccess())
				{
					FirmwareUpgrader2.log.warn("recieveFirmwareImage failed");
					// recover from failure.
					controller.setState(new RecoveringState(controller, UpgradeResult2.CMD_RECFWIMG_FAILED_FLASH, context));
				}
				else
				{
					FirmwareUpgrader2.unexpectedPacket(packet);
				}
				break;

			default:
				FirmwareUpgrader2.unexpectedPacket(packet);
			}
		}
			break;

		case device_connected:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		case nordic_characteristic_received:
			FirmwareUpgrader2.ignoreEvent(event);
			break;

		default:
			throw new AssertionError("Unexpected enum constant " + event);
		}
		return r;
	}
}

/*
 * Idle state of the firmware-update machine: it reports not-updating and waits for user_upgrade.
 * On that event it either flashes the cached BIN file or starts a download. Flashing asks the
 * device to enter Nordic DFU mode and moves to WaitCommandRspState; a download moves to
 * DownloadingState. Any failure re-enters ReadyState with an error result. The constructor that
 * takes a result also ends a session: it records the outcome, clears the session characteristics,
 * cancels the context's device, reports analytics and final progress, and stops the timer.
 */
package unnamed;

import java.io.File;

final class ReadyState extends DfuState {

    final FirmwareUpgrader2 upgrader;

    public ReadyState(final FirmwareUpgrader2 upgrader, final UpgradeResult2 result,
            final TransferContext context) {
        // The new state gets a fresh TransferContext; the finished session's context is only read
        // below for cleanup and counts.
        super(upgrader, new TransferContext(), "READY");
        this.upgrader = upgrader;
        FirmwareUpgrader2.log.infoOrError(result.isSuccess(), "goto READY", result);
        // When this constructor runs from a state's handle, dispatchEvent already holds this lock,
        // and re-entering it is allowed.
        synchronized (this.upgrader.session) {
            this.upgrader.session.result = result.status;
            this.upgrader.session.controlCharacteristic = null;
            this.upgrader.session.dataCharacteristic = null;
        }
        if (context.device != null) {
            context.device.cancel();
        }
        FirmwareUpgrader2.log.info("goto READY dfuMisses=", context.retryCount, "pollWaits=", context.waitCount);
        AnalyticsEvents.sendFirmwareUpgradeResultDfu(this.upgrader.context,
                this.upgrader.host.getSession(), result.name(),
                context.retryCount, context.waitCount);
        this.upgrader.timer.stop();
        if (context.progress != null) {
            // Success shows flash progress at 100 as finished; failure passes the coarse status,
            // so FW_FILE_ERROR reports FIRMWARE_PARSE_ERROR.
            if (result.isSuccess()) {
                context.progress.notifyFlashProgress(100, true);
            } else {
                context.progress.notifyUpgradeFailed(result.status);
            }
        }
    }

    public ReadyState(final FirmwareUpgrader2 upgrader, final TransferContext context) {
        super(upgrader, context, "READY");
        this.upgrader = upgrader;
        // Used for the initial state; unlike the other constructor it records no result and leaves
        // the session data untouched.
        this.upgrader.timer.stop();
    }

    @Override
    public final boolean isAvailable() {
        // false makes FirmwareUpgrader2.isUpdating report false while idle.
        return false;
    }

    @Override
    final FirmwareUpgradeResult handle(final DfuEvent event, final Object[] args) {
        switch (event) {
        case device_connected: {
            FirmwareUpgrader2.log.debug("Ignoring event", event);
            break;
        }
        case device_disconnected: {
            FirmwareUpgrader2.log.debug("Ignoring event", event);
            break;
        }
        case nordic_characteristic_received: {
            FirmwareUpgrader2.log.error("Unexpected event", event);
            // Precondition: args[0] is the BleCharacteristic that came with the event. Because no
            // update is running, the device is told on it to exit DFU mode.
            this.upgrader.sendExitDfu((BleCharacteristic) args[0]);
            break;
        }
        case command_response_received: {
            FirmwareUpgrader2.log.error("Unexpected event", event);
            break;
        }
        case timer_tick: {
            FirmwareUpgrader2.log.error("Unexpected event", event);
            break;
        }
        case download_complete:
        case download_failed:
        case download_progress: {
            FirmwareUpgrader2.log.error("Unexpected event", event);
            break;
        }
        case user_cancel: {
            FirmwareUpgrader2.log.debug("Ignoring event", event);
            break;
        }
        case user_upgrade: {
            // Precondition: args[0] is a FirmwareVersion.
            final FirmwareVersion revision = (FirmwareVersion) args[0];
            final File file = revision.getFile(this.upgrader.context, FirmwareFormat.BIN);
            // Whether the BIN file exists decides the path: an existing file is flashed directly,
            // and a missing one is first downloaded to that location.
            if (file.isFile()) {
                final FirmwareImage binFile = FirmwareUpgrader2.readFirmwareData(file);
                if (binFile != null) {
                    //
                    // Start upgrade by switching the device to Nordic DFU mode
                    //
                    this.context.progress = new FirmwareProgressNotifier(this.upgrader);
                    this.context.image = binFile;
                    // The file is already local, so the upload stage is reported complete at 100
                    // and flashing starts at 0.
                    this.context.progress.notifyUploadProgress(100, true);
                    this.context.progress.notifyFlashProgress(0, false);
                    this.upgrader.sendGoToNordicDfuModeRequest();
                    // Waits for the FCPR_GoToNordicDfuModePacket response, which handlePacket
                    // forwards as command_response_received.
                    this.upgrader.setState(new WaitCommandRspState(this.upgrader,
                            PacketType.FCPR_GoToNordicDfuModePacket, this.context));
                    return FirmwareUpgradeResult.SUCCESS;
                } else {
                    FirmwareUpgrader2.log.error("failed to read bytes from", file);
                    this.upgrader.setState(
                            new ReadyState(this.upgrader, UpgradeResult2.FW_FILE_ERROR, this.context));
                    return FirmwareUpgradeResult.FIRMWARE_PARSE_ERROR;
                }
            } else {
                final String url = revision.getUrl(FirmwareFormat.BIN);
                final UpgradeResult2 result = this.upgrader.startDownload(url, file, this.context);
                if (result.isSuccess()) {
                    this.upgrader.setState(new DownloadingState(this.upgrader, this.context));
                } else {
                    FirmwareUpgrader2.log.error("startDownload FAILED", result);
                    this.upgrader.setState(new ReadyState(this.upgrader, result, this.context));
                }
                // Returns the coarse status: SUCCESS when the download started,
                // DOWNLOAD_CONNECTION_ERROR when it did not.
                return result.status;
            }
        }
        default:
            throw new AssertionError("Unexpected enum constant " + event);
        }
        // Events that are only logged return null; only user_upgrade returns a result.
        return null;
    }
}

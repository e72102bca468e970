/*
 * Drives a firmware upgrade over the firmware control point as a state machine: READY, then
 * DOWNLOADING when the image file is not on disk yet, RESTARTING, optionally
 * RECONFIRMING_CONNECTION, INITIALIZING_FLASH, FLASHING and back to READY. Cancel, connection
 * changes, control point responses, downloader callbacks, confirmation results and timer ticks all
 * become DfuLegacyEvent values that handleEvent dispatches on the current phase, with any payload
 * in params[0]. After construction the shared fields in UpgradeContext are read and written inside
 * blocks synchronized on it. Once an upgrade starts, gotoReadyState is the only way back to READY.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class FirmwareUpgrader extends FirmwareControlPointManager {
    /**
     * setState passes each new phase name to withPrefix, so log lines carry the current phase.
     */
    final Logger log = new Logger("FCP_HelperGen2");
    /**
     * Holds the phase, tick counter, image being sent, active downloader, progress notifier,
     * cached device info and revision packets and the last result; outside the constructor every
     * access synchronizes on this object.
     */
    private final UpgradeContext sharedData = new UpgradeContext();
    /**
     * setState restarts it on entering any phase but READY and stops it on entering READY; each
     * tick comes back as a timer_tick event, and its elapsed time is reported after a successful
     * transfer.
     */
    private final PeriodicTask timer = new TimerTickTask(this);
    /**
     * Its toggle is called only after the device accepts the end of transfer.
     */
    private final BluetoothToggler rebootHelper;
    /**
     * Handed to the ConfirmConnection control message when the host offers one after the device
     * reconnects.
     */
    private final ConnectionCallback confirmationListener;
    private final Context context;

    /**
     * Seeds the cached device info and firmware revision packets, which later packets in
     * handlePacket replace, and throws AssertionError for any characteristic that is not a
     * firmware control point, after the superclass and helpers are already built.
     */
    public FirmwareUpgrader(FirmwareUpdateHost host, BleCharacteristic characteristic, Context context, FcprReadDeviceInfoPacket statusNotifier, FirmwareRevisionPacket connection) {
        super(host, characteristic);
        this.confirmationListener = new ConfirmationListener(this);
        this.context = context;
        this.rebootHelper = new BluetoothToggler(this.context);
        if (!characteristic.hasType(CharacteristicType.FIRMWARE_CONTROL_POINT)) {
            throw new AssertionError("Incorrect characterisitc type " + characteristic.type.toString());
        } else {
            this.sharedData.statusNotifier = statusNotifier;
            this.sharedData.connection = connection;
            this.setState(UpgradePhase.READY);
        }
    }

    /**
     * Cancelling only has an effect once an upgrade has left READY; in READY the user_cancel event
     * is logged at debug level and ignored.
     */
    @Override
    public final void cancel() {
        this.log.info("cancelFirmwareUpgrade");
        this.handleEvent(DfuLegacyEvent.user_cancel);
    }

    /**
     * DOWNLOADING counts as updating, so this is true from the start of a download or restart
     * until gotoReadyState runs.
     */
    @Override
    public final boolean isUpdating() {
        return this.getState() != UpgradePhase.READY;
    }

    @Override
    public final void onConnected() {
        this.log.info("onDeviceConnected");
        this.handleEvent(DfuLegacyEvent.device_connected);
    }

    /**
     * Feeds device_disconnected into the state machine; RESTARTING ignores it, while DOWNLOADING,
     * RECONFIRMING_CONNECTION, INITIALIZING_FLASH and FLASHING end with DEVICE_CONNECTION_ERROR.
     */
    @Override
    public final void onActivate() {
        this.log.info("onDeviceNotConnected");
        this.handleEvent(DfuLegacyEvent.device_disconnected);
    }

    /**
     * The three transfer responses become events with the packet as params[0]; device info and
     * revision packets only replace the cached copies read by sendInitTransferRequest and
     * getCurrentFirmwareLocation, and any other packet type is dropped.
     */
    @Override
    public final void handlePacket(Packet packet) {
        switch(packet.type) {
            case FCPR_InitDataTansferPacket:
                this.log.verbose("processPacket", packet);
                this.handleEvent(DfuLegacyEvent.init_transfer_req_rsp, packet);
                break;
            case FCP_PacketResponsePacket:
                this.log.verbose("processPacket", packet);
                this.handleEvent(DfuLegacyEvent.data_packet_req_rsp, packet);
                break;
            case FCPR_EndTransferPacket:
                this.log.verbose("processPacket", packet);
                this.handleEvent(DfuLegacyEvent.end_transfer_req_rsp, packet);
                break;
            case FCPR_ReadDeviceInfoPacket:
                // The break inside the synchronized block leaves the switch and releases the lock
                // on the way out.
                synchronized(this.sharedData) {
                    this.sharedData.statusNotifier = (FcprReadDeviceInfoPacket)packet;
                    break;
                }
            case FirmwareRevisionPacket:
                synchronized(this.sharedData) {
                    this.sharedData.connection = (FirmwareRevisionPacket)packet;
                    break;
                }
        }

    }

    /**
     * Claims the image slot only when it is empty and creates the progress notifier that later
     * phases report to, then rewinds every block's counters and the image cursor to block 0 with
     * sequence 0 and hasData false, so a reused image starts over; an image with no blocks is
     * accepted without touching its cursor.
     */
    private FirmwareUpgradeResult beginTransfer(HexFirmware handle) {
        boolean startFree;
        synchronized(this.sharedData) {
            startFree = this.sharedData.handle == null;
            if (startFree) {
                this.sharedData.handle = handle;
                this.sharedData.controller = new FirmwareProgressNotifier(this);
            }
        }

        FirmwareUpgradeResult result;
        if (startFree) {
            if (handle.blocks.size() > 0) {
                for (FirmwareBlock block : handle.blocks) {
                    block.bytesSent = 0;
                    block.written = false;
                    block.complete = false;
                }

                handle.currentBlock = handle.blocks.get(0);
                handle.blockCount = 0;
                handle.sentinel = 0;
                handle.hasData = false;
            }

            result = FirmwareUpgradeResult.SUCCESS;
        } else {
            this.log.error("prepareRestart firmware procedure already in progress");
            result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
        }

        return result;
    }

    private void logUnexpectedEvent(DfuLegacyEvent event) {
        this.log.error("Unexpected event", event, "in state", this.getState());
    }

    private FirmwareSide getCurrentFirmwareLocation() {
        synchronized(this.sharedData) {
            FirmwareSide location;
            if (this.sharedData.connection != null) {
                location = this.sharedData.connection.revisionSide;
            } else {
                this.log.error("getCurrentFirmwareLocation FirmwareRevisionPacket not found");
                // A missing revision packet gives UNKNOWN, which prepareRestart rejects with
                // INVALID_TARGET_LOCATION_AB.
                location = FirmwareSide.UNKNOWN;
            }

            return location;
        }
    }

    /**
     * Returns null while READY because gotoReadyState clears it; every handler that calls it runs
     * after beginTransfer or startDownload has set it.
     */
    private FirmwareProgressNotifier getProgressTracker() {
        synchronized(this.sharedData) {
            return this.sharedData.controller;
        }
    }

    private UpgradePhase getState() {
        synchronized(this.sharedData) {
            return this.sharedData.phase;
        }
    }

    /**
     * Clears the shared slots under the lock but cancels any downloader still held only after
     * releasing it, then sets READY, which stops the timer, and reports the result name to
     * analytics.
     */
    private void gotoReadyState(FirmwareUpgradeResult result) {
        this.log.infoOrError(result.isSuccess(), "gotoReadyState", result);
        FileDownloader2 downloader;
        synchronized(this.sharedData) {
            this.sharedData.handle = null;
            downloader = this.sharedData.downloader;
            this.sharedData.downloader = null;
            this.sharedData.controller = null;
            this.sharedData.result = result;
        }

        if (downloader != null) {
            downloader.cancel();
        }

        this.setState(UpgradePhase.READY);
        // Passed as false because some paths arrive with exclusive mode already given up, for
        // example confirmation_failed after the device_connected step released it, so a failed
        // release is only logged as an error.
        boolean assertLocked = false;
        AnalyticsEvents.sendFirmwareUpgradeResultCp(this.context, this.host.getSession(), result.name());
        this.releaseExclusiveMode(assertLocked);
    }

    /**
     * Reads the phase once and dispatches on it; a value is returned only for requests answered at
     * once (BUSY, UPGRADE_ALREADY_IN_PROGRESS, the outcome of starting a restart or download, or
     * USER_CANCELLED while downloading) and null otherwise.
     */
    final FirmwareUpgradeResult handleEvent(DfuLegacyEvent event, Object... params) {
        UpgradePhase state = this.getState();
        // Ticks are left out of the log because one arrives every timer period.
        if (event != DfuLegacyEvent.timer_tick) {
            this.log.verbose("handleEvent", event, "in", state);
        }

        FirmwareUpgradeResult result = null;
        File firmwareFile;
        switch(state) {
            case READY:
                switch(event) {
                    case user_upgrade:
                        // Requested without asserting, so a lock held elsewhere gives BUSY instead
                        // of an AssertionError; the lock gained here is released by gotoReadyState
                        // or by the device_connected step.
                        if (this.requestExclusiveMode(false)) {
                            // params[0] must be the FirmwareVersion; both its file and its URL are
                            // taken for the WFFIRMWARE format.
                            FirmwareVersion version = (FirmwareVersion)params[0];
                            firmwareFile = version.getFile(this.context, FirmwareFormat.WFFIRMWARE);
                            // An image already on disk skips the download and goes straight to
                            // prepareRestart; otherwise it is fetched into that path and
                            // DOWNLOADING waits for download_complete.
                            if (firmwareFile.isFile()) {
                                result = this.prepareRestart(firmwareFile);
                                if (result.isSuccess()) {
                                    // Upload is shown complete at 100 and flashing at 0 around the
                                    // host.resetUpdate call, then RESTARTING waits for
                                    // device_connected.
                                    this.getProgressTracker().notifyUploadProgress(100, true);
                                    this.host.resetUpdate();
                                    this.getProgressTracker().notifyFlashProgress(0, false);
                                    this.setState(UpgradePhase.RESTARTING);
                                } else {
                                    this.log.error("prepareRestart FAILED", result);
                                    // The phase is already READY, so setState changes nothing
                                    // here; the call releases the exclusive mode just gained and
                                    // records the failure, which is returned rather than sent to a
                                    // progress notifier.
                                    this.gotoReadyState(result);
                                }
                            } else {
                                result = this.startDownload(version.getUrl(FirmwareFormat.WFFIRMWARE), firmwareFile);
                                if (result.isSuccess()) {
                                    this.setState(UpgradePhase.DOWNLOADING);
                                } else {
                                    this.log.error("startDownload FAILED", result);
                                    this.gotoReadyState(result);
                                }
                            }
                        } else {
                            result = FirmwareUpgradeResult.BUSY;
                        }
                        break;
                    // In READY, cancel, connection changes and a stray confirmation_accepted are
                    // only logged at debug level, while transfer responses and confirmation_failed
                    // are logged as errors.
                    case user_cancel:
                        this.ignoreEvent(event);
                        break;
                    case device_connected:
                        this.ignoreEvent(event);
                        break;
                    case device_disconnected:
                        this.ignoreEvent(event);
                        break;
                    case download_progress:
                    case download_complete:
                    case download_failed:
                    case init_transfer_req_rsp:
                    case data_packet_req_rsp:
                    case end_transfer_req_rsp:
                    case confirmation_failed:
                        this.logUnexpectedEvent(event);
                        break;
                    // The timer is stopped in READY, so a tick here is logged as unexpected,
                    // though it still advances the counter.
                    case timer_tick:
                        this.logUnexpectedEvent(event);
                        this.incrementTickCount();
                        break;
                    case confirmation_accepted:
                        this.ignoreEvent(event);
                        break;
                    default:
                        throw new AssertionError("Unexpected enum constant " + event);
                }
                break;
            case DOWNLOADING:
                result = this.handleDownloadingEvent(event, params);
                break;
            // Waits for device_connected after host.resetUpdate; device_disconnected is ignored
            // here, and this is the only phase that fails on its tick count.
            case RESTARTING:
                switch(event) {
                    // While an upgrade runs, a second user_upgrade is refused with
                    // UPGRADE_ALREADY_IN_PROGRESS and changes nothing.
                    case user_upgrade:
                        result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
                        break;
                    // A cancel in this phase returns to READY without a reboot request.
                    case user_cancel:
                        this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.USER_CANCELLED);
                        this.gotoReadyState(FirmwareUpgradeResult.USER_CANCELLED);
                        break;
                    case device_connected:
                        // With a ConfirmConnection helper, exclusive mode is released, asserting
                        // it was held, while the confirmation runs and RECONFIRMING_CONNECTION
                        // waits for ConfirmationListener; without one the init transfer request is
                        // sent at once.
                        ControlMessage message = (ControlMessage)this.host.getHelper(DataPageType.ConfirmConnection);
                        if (message != null) {
                            this.releaseExclusiveMode(true);
                            message.setCallback(this.confirmationListener);
                            message.start();
                            this.setState(UpgradePhase.RECONFIRMING_CONNECTION);
                        } else {
                            this.sendInitTransferRequest();
                            this.setState(UpgradePhase.INITIALIZING_FLASH);
                        }
                        break;
                    case device_disconnected:
                        this.ignoreEvent(event);
                        break;
                    case download_progress:
                    case download_complete:
                    case download_failed:
                    case init_transfer_req_rsp:
                    case data_packet_req_rsp:
                    case end_transfer_req_rsp:
                    case confirmation_accepted:
                    case confirmation_failed:
                        this.logUnexpectedEvent(event);
                        break;
                    case timer_tick:
                        // The counter restarts at 0 on each phase change, so the log fires on
                        // ticks 5, 10, 15, 20 and 25, and tick 30 ends the upgrade with
                        // DEVICE_CONNECTION_ERROR.
                        long tick = this.incrementTickCount();
                        if (tick % 5L == 0L) {
                            this.log.info("Still RESTARTING...");
                        }

                        if (tick >= 30L) {
                            this.log.error("TIMEOUT");
                            this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                            this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                        }
                        break;
                    default:
                        throw new AssertionError("Unexpected enum constant " + event);
                }
                break;
            case INITIALIZING_FLASH:
                result = this.handleInitializingFlashEvent(event, params);
                break;
            case FLASHING:
                result = this.handleFlashingEvent(event, params);
                break;
            case RECONFIRMING_CONNECTION:
                switch(event) {
                    case user_upgrade:
                        result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
                        break;
                    case user_cancel:
                        // From this phase on, a cancel also sends the reboot request before
                        // returning to READY.
                        this.sendRebootRequest();
                        this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.USER_CANCELLED);
                        this.gotoReadyState(FirmwareUpgradeResult.USER_CANCELLED);
                        break;
                    case device_connected:
                        this.logUnexpectedEvent(event);
                        break;
                    case device_disconnected:
                        // A disconnect during reconfirmation ends the upgrade, unlike in
                        // RESTARTING where it is ignored.
                        this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                        this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                        break;
                    case download_progress:
                    case download_complete:
                    case download_failed:
                    case init_transfer_req_rsp:
                    case data_packet_req_rsp:
                    case end_transfer_req_rsp:
                        this.logUnexpectedEvent(event);
                        break;
                    case confirmation_failed:
                        this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                        this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                        break;
                    case timer_tick:
                        // No timeout applies while reconfirming; ticks only log on every fifth
                        // count.
                        long tick = this.incrementTickCount();
                        if (tick % 5L == 0L) {
                            this.log.info("Still RECONFIRMING_CONNECTION...");
                        }
                        break;
                    case confirmation_accepted:
                        // Takes back the exclusive mode released when the confirmation started,
                        // asserting success, before the init transfer request is written.
                        this.requestExclusiveMode(true);
                        this.sendInitTransferRequest();
                        this.setState(UpgradePhase.INITIALIZING_FLASH);
                        break;
                    default:
                        throw new AssertionError("Unexpected enum constant " + event);
                }
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + state);
        }

        return result;
    }

    /**
     * Handles events while the image downloads; download_progress carries an Integer percentage
     * and download_failed a FirmwareUpgradeResult in params[0], both supplied by the listener
     * built in startDownload.
     */
    private FirmwareUpgradeResult handleDownloadingEvent(DfuLegacyEvent event, Object... params) {
        FirmwareUpgradeResult result = null;
        FirmwareUpgradeResult error;
        switch(event) {
            case user_upgrade:
                result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
                break;
            case user_cancel:
                FileDownloader2 downloader;
                synchronized(this.sharedData) {
                    downloader = this.sharedData.downloader;
                }

                downloader.cancel();
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.USER_CANCELLED);
                this.gotoReadyState(FirmwareUpgradeResult.USER_CANCELLED);
                result = FirmwareUpgradeResult.USER_CANCELLED;
                break;
            case device_connected:
                this.ignoreEvent(event);
                break;
            case device_disconnected:
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                break;
            case download_progress:
                // The percentage goes to the upload side of the notifier; 100 with the completed
                // flag is sent only once the image is ready to flash.
                int progress = (Integer)params[0];
                this.getProgressTracker().notifyUploadProgress(progress, false);
                break;
            case download_complete:
                File file = (File)params[0];
                // The finished downloader leaves the slot first, so gotoReadyState does not cancel
                // it if prepareRestart fails.
                synchronized(this.sharedData) {
                    this.sharedData.downloader = null;
                }

                // Same path as an image already on disk, except that a failure is also reported to
                // the progress notifier created by startDownload.
                error = this.prepareRestart(file);
                if (error.isSuccess()) {
                    this.getProgressTracker().notifyUploadProgress(100, true);
                    this.host.resetUpdate();
                    this.getProgressTracker().notifyFlashProgress(0, false);
                    this.setState(UpgradePhase.RESTARTING);
                } else {
                    this.log.error("prepareRestart FAILED", error);
                    this.getProgressTracker().notifyUpgradeFailed(error);
                    this.gotoReadyState(error);
                }
                break;
            case download_failed:
                error = (FirmwareUpgradeResult)params[0];
                this.getProgressTracker().notifyUpgradeFailed(error);
                this.gotoReadyState(error);
                break;
            case init_transfer_req_rsp:
                this.logUnexpectedEvent(event);
                break;
            case data_packet_req_rsp:
                this.logUnexpectedEvent(event);
                break;
            case end_transfer_req_rsp:
                this.logUnexpectedEvent(event);
                break;
            case timer_tick:
                long tick = this.incrementTickCount();
                if (tick % 5L == 0L) {
                    this.log.info("Still DOWNLOADING...");
                }
                break;
            case confirmation_accepted:
                this.logUnexpectedEvent(event);
                break;
            case confirmation_failed:
                this.logUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
        }

        return result;
    }

    /**
     * Handles events while blocks stream to the device: each data packet acknowledgement sends at
     * most one more packet, so the transfer advances one packet per device response until
     * END_TRANSFER has gone out.
     */
    private FirmwareUpgradeResult handleFlashingEvent(DfuLegacyEvent event, Object... params) {
        FirmwareUpgradeResult result = null;
        switch(event) {
            case user_upgrade:
                result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
                break;
            case user_cancel:
                this.sendRebootRequest();
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.USER_CANCELLED);
                this.gotoReadyState(FirmwareUpgradeResult.USER_CANCELLED);
                break;
            case device_connected:
                this.logUnexpectedEvent(event);
                break;
            case device_disconnected:
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                break;
            case download_progress:
            case download_complete:
            case download_failed:
            case init_transfer_req_rsp:
                this.logUnexpectedEvent(event);
                break;
            case data_packet_req_rsp:
                HexFirmware firmware;
                synchronized(this.sharedData) {
                    firmware = this.sharedData.handle;
                }

                // hasData becomes true once END_TRANSFER is encoded, so later acknowledgements,
                // and an image with no blocks, send nothing; only DATA_PACKET writes return a
                // progress value.
                if (firmware.blocks.size() > 0 && !firmware.hasData) {
                    Integer progress = this.encodeDataPacket(firmware);
                    if (progress != null) {
                        this.getProgressTracker().notifyFlashProgress(progress, false);
                    }
                } else {
                    this.log.info("firmware has no more data");
                }
                break;
            case end_transfer_req_rsp:
                // The reboot request goes out whether or not the device accepted the end of
                // transfer; on success the timer's elapsed time goes to analytics, flashing shows
                // 100 and rebootHelper.toggle runs before READY with SUCCESS.
                FcprEndTransferPacket endRsp = (FcprEndTransferPacket)params[0];
                this.sendRebootRequest();
                if (endRsp.isSuccess()) {
                    AnalyticsEvents.sendFirmwareUpgradeTime(this.context, this.host.getSession(), this.timer.getElapsedMillis());
                    this.getProgressTracker().notifyFlashProgress(100, true);
                    this.rebootHelper.toggle();
                    this.gotoReadyState(FirmwareUpgradeResult.SUCCESS);
                } else {
                    this.log.error("FCPR_EndTransferPacket failed");
                    this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_ERROR);
                    this.gotoReadyState(FirmwareUpgradeResult.DEVICE_ERROR);
                }
                break;
            case timer_tick:
                long tick = this.incrementTickCount();
                if (tick % 5L == 0L) {
                    this.log.info("Still FLASHING...");
                }
                break;
            case confirmation_accepted:
                this.logUnexpectedEvent(event);
                break;
            case confirmation_failed:
                this.logUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
        }

        return result;
    }

    /**
     * Handles the device's answer to the init transfer request sent on entering this phase.
     */
    private FirmwareUpgradeResult handleInitializingFlashEvent(DfuLegacyEvent event, Object... params) {
        FirmwareUpgradeResult result = null;
        FcprInitDataTransferPacket initRsp;
        switch(event) {
            case user_upgrade:
                result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
                break;
            case user_cancel:
                this.sendRebootRequest();
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.USER_CANCELLED);
                this.gotoReadyState(FirmwareUpgradeResult.USER_CANCELLED);
                break;
            case device_connected:
                this.logUnexpectedEvent(event);
                break;
            case device_disconnected:
                this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                this.gotoReadyState(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR);
                break;
            case download_progress:
            case download_complete:
            case download_failed:
                this.logUnexpectedEvent(event);
                break;
            case init_transfer_req_rsp:
                // params[0] is the response packet passed on by handlePacket.
                initRsp = (FcprInitDataTransferPacket)params[0];
                HexFirmware firmware;
                synchronized(this.sharedData) {
                    firmware = this.sharedData.handle;
                }

                if (initRsp.isSuccess()) {
                    // The reported bootloader command version is kept in firmware.totalSize, which
                    // encodeDataPacket reads to choose the END_TRANSFER layout.
                    if (initRsp.bootloaderCommandVersionKnown) {
                        this.log.info("setBootloadCommandVersion", initRsp.bootloaderCommandVersion);
                        byte version = initRsp.bootloaderCommandVersion;
                        HexFirmware.LOG.debug("setBootloadCommandVersion", version);
                        firmware.totalSize = version;
                    }

                    // Flashing stops only when the device states that it lacks encryption support;
                    // when support is not reported, the transfer proceeds.
                    if (initRsp.supportsEncryptionKnown && !initRsp.supportsEncryption) {
                        this.log.error("device does not support encrypted firmware");
                        this.host.resetUpdate();
                        this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.ENCRYPTED_NOT_SUPPORTED);
                        this.gotoReadyState(FirmwareUpgradeResult.ENCRYPTED_NOT_SUPPORTED);
                    } else {
                        // The first packet is sent at once rather than on an acknowledgement; in
                        // FLASHING each data packet acknowledgement triggers the next one.
                        this.encodeDataPacket(firmware);
                        this.setState(UpgradePhase.FLASHING);
                        break;
                    }
                } else {
                    // A refused init request ends the upgrade with DEVICE_ERROR, and no reboot
                    // request is sent.
                    this.getProgressTracker().notifyUpgradeFailed(FirmwareUpgradeResult.DEVICE_ERROR);
                    this.gotoReadyState(FirmwareUpgradeResult.DEVICE_ERROR);
                }
                break;
            case data_packet_req_rsp:
            case end_transfer_req_rsp:
                this.logUnexpectedEvent(event);
                break;
            case timer_tick:
                long tick = this.incrementTickCount();
                if (tick % 5L == 0L) {
                    this.log.info("Still INITIALIZING FLASH...");
                }
                break;
            case confirmation_accepted:
                this.logUnexpectedEvent(event);
                break;
            case confirmation_failed:
                this.logUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
        }

        return result;
    }

    /**
     * Used for events that are harmless in the current phase; unlike logUnexpectedEvent it logs at
     * debug level.
     */
    private void ignoreEvent(DfuLegacyEvent event) {
        this.log.debug("Ignoring event", event, "in state", this.getState());
    }

    /**
     * The startTime field serves as the per-phase tick count: setState zeroes it on each phase
     * change, so the first tick in a phase returns 1.
     */
    private long incrementTickCount() {
        synchronized(this.sharedData) {
            ++this.sharedData.startTime;
            return this.sharedData.startTime;
        }
    }

    /**
     * Needs a connected device and a known running side; for example a revision packet reporting
     * A_SIDE gives target B_SIDE, so FirmwarePackage.fromFile gets false as its second argument.
     */
    private FirmwareUpgradeResult prepareRestart(File file) {
        this.log.info("prepareRestart", file);
        FirmwareUpgradeResult result;
        if (this.host.isConnected()) {
            FirmwareSide location = this.getCurrentFirmwareLocation();
            // the new firmware goes to the side that is not currently running
            FirmwareSide target;
            switch(location) {
                case A_SIDE:
                    target = FirmwareSide.B_SIDE;
                    break;
                case B_SIDE:
                    target = FirmwareSide.A_SIDE;
                    break;
                case UNKNOWN:
                    target = FirmwareSide.UNKNOWN;
                    break;
                default:
                    throw new AssertionError("Unexpected enum constant " + location);
            }

            if (target == FirmwareSide.A_SIDE || target == FirmwareSide.B_SIDE) {
                FirmwarePackage filePackage = FirmwarePackage.fromFile(file, target == FirmwareSide.A_SIDE);
                if (filePackage != null) {
                    this.log.info("upgradeFirmware package creation from file OK", target);
                    // firmwareB is preferred and firmwareA is the fallback; with neither the
                    // result is FIRMWARE_MISSING_ERROR, and a null package gives
                    // FIRMWARE_PARSE_ERROR.
                    HexFirmware handle = filePackage.firmwareB;
                    if (handle == null) {
                        this.log.error("prepareRestart encrypted not found, using plain");
                        handle = filePackage.firmwareA;
                    }

                    if (handle != null) {
                        result = this.beginTransfer(handle);
                    } else {
                        this.log.error("prepareRestart neither encrytped not plain firmware found");
                        result = FirmwareUpgradeResult.FIRMWARE_MISSING_ERROR;
                    }
                } else {
                    this.log.error("prepareRestart package creation from file FAILED", file);
                    result = FirmwareUpgradeResult.FIRMWARE_PARSE_ERROR;
                }
            } else {
                this.log.error("prepareRestart invalid target firmware location", target);
                result = FirmwareUpgradeResult.INVALID_TARGET_LOCATION_AB;
            }
        } else {
            this.log.error("prepareRestart device is not connected");
            result = FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR;
        }

        return result;
    }

    /**
     * Both exclusive-mode calls go through the control point's own control point under the owner
     * tag FCP_HelperGen2; passing true turns a failed release into an AssertionError.
     */
    private boolean releaseExclusiveMode(boolean assertLocked) {
        boolean result = this.getControlPoint().getControlPoint().releaseExclusiveMode("FCP_HelperGen2");
        this.log.infoOrError(result, "releaseExclusiveMode assert=", assertLocked, "ok=", result);
        if (assertLocked && !result) {
            throw new AssertionError();
        } else {
            return result;
        }
    }

    /**
     * Asks for the lock on the FIRMWARE_CONTROL_POINT characteristic; with true a refusal throws
     * AssertionError, with false it returns false, which handleEvent turns into BUSY.
     */
    private boolean requestExclusiveMode(boolean assertNotLocked) {
        boolean result = this.getControlPoint().getControlPoint().requestExclusiveMode("FCP_HelperGen2", CharacteristicType.FIRMWARE_CONTROL_POINT);
        this.log.infoOrError(result, "requestExclusiveMode assert=", assertNotLocked, "ok=", result);
        if (assertNotLocked && !result) {
            throw new AssertionError();
        } else {
            return result;
        }
    }

    // Encodes and sends the next packet of the transfer; returns the progress percentage for data packets, else null.
    private Integer encodeDataPacket(HexFirmware firmware) {
        // Each call picks one case from the cursor in firmware: block header, data packet, block
        // end, next block's header, END_TRANSFER, or nothing once that was sent; it fills a
        // 20-byte packet and writes only its first size bytes.
        ByteBuffer data = ByteBuffer.allocate(20);
        // Every branch except the nothing-to-load case replaces this opcode.
        byte opCode = FcpOpCode.NULL.code;
        byte[] packet = new byte[20];
        int size;
        int written;
        if (firmware.currentBlock.getRemaining() > 0) {
            if (!firmware.currentBlock.written) {
                HexFirmware.LOG.verbose("encodeDataPacket block start", firmware.currentBlock.address);
                size = firmware.currentBlock.writeHeader(packet);
                // Data packets are numbered from 0 again in each block.
                firmware.sentinel = 0;
                opCode = FcpOpCode.DATA_BLOCK_START.code;
            } else {
                HexFirmware.LOG.verbose("encodeDataPacket packet", (int) firmware.sentinel);
                packet[0] = FcpOpCode.DATA_PACKET.code;
                // Only the low 8 bits of the sequence number are sent, so the 257th packet of a
                // block carries 0 again.
                packet[1] = (byte)(firmware.sentinel++);
                written = 2;
                FirmwareBlock currentBlock = firmware.currentBlock;
                int len = currentBlock.getRemaining();
                // Payload is capped at 18 bytes so the 2-byte prefix plus data fits the 20-byte
                // packet; with 4 bytes remaining, the packet size is 6 and bytesSent advances by
                // 4.
                if (len > 18) {
                    len = 18;
                }

                if (len > 0) {
                    for(int i = 0; i < len; ++i) {
                        packet[i + 2] = currentBlock.data.get(currentBlock.bytesSent++);
                    }
                }

                size = written + len;
                opCode = FcpOpCode.DATA_PACKET.code;
            }
        } else if (!firmware.currentBlock.complete) {
            HexFirmware.LOG.verbose("encodeDataPacket end of block", firmware.blockCount, firmware.currentBlock.data.size());
            FirmwareBlock currentBlock = firmware.currentBlock;
            int blockSize = currentBlock.data.size();
            packet[0] = FcpOpCode.DATA_BLOCK_END.code;
            packet[1] = (byte)blockSize;
            packet[2] = (byte)(blockSize >> 8);
            currentBlock.complete = true;
            opCode = FcpOpCode.DATA_BLOCK_END.code;
            size = 3;
        } else if (firmware.blockCount < firmware.blocks.size() - 1) {
            ++firmware.blockCount;
            firmware.currentBlock = firmware.blocks.get(firmware.blockCount);
            firmware.sentinel = 0;
            HexFirmware.LOG.verbose("encodeDataPacket new block", firmware.blockCount, firmware.currentBlock.address);
            size = firmware.currentBlock.writeHeader(packet);
            firmware.sentinel = 0;
            opCode = FcpOpCode.DATA_BLOCK_START.code;
        } else {
            // END_TRANSFER is 11 bytes: the opcode and five 16-bit values, low byte first; a
            // totalSize of 2 or more sends offsets and checksums, lower values send full addresses
            // and full checksums.
            if (!firmware.hasData) {
                HexFirmware.LOG.verbose("encodeDataPacket end of transfer");
                HexFirmware.LOG.verbose("encodeEndOfTransferMessage" + firmware.totalSize + " csa: " + firmware.aOffset + ", csb: " + firmware.bOffset + ", civ: " + firmware.versionValue);
                packet[0] = FcpOpCode.END_TRANSFER.code;
                if (firmware.totalSize >= 2) {
                    packet[1] = (byte)firmware.aOffset;
                    packet[2] = (byte)(firmware.aOffset >> 8);
                    packet[3] = (byte)firmware.bOffset;
                    packet[4] = (byte)(firmware.bOffset >> 8);
                    packet[5] = (byte)firmware.versionValue;
                    packet[6] = (byte)(firmware.versionValue >> 8);
                    packet[7] = (byte)firmware.aChecksum;
                    packet[8] = (byte)(firmware.aChecksum >> 8);
                    packet[9] = (byte)firmware.bChecksum;
                    packet[10] = (byte)(firmware.bChecksum >> 8);
                    size = 11;
                } else {
                    packet[1] = (byte)firmware.aFullAddress;
                    packet[2] = (byte)(firmware.aFullAddress >> 8);
                    packet[3] = (byte)firmware.bFullAddress;
                    packet[4] = (byte)(firmware.bFullAddress >> 8);
                    packet[5] = (byte)firmware.versionValue;
                    packet[6] = (byte)(firmware.versionValue >> 8);
                    packet[7] = (byte)firmware.aFullChecksum;
                    packet[8] = (byte)(firmware.aFullChecksum >> 8);
                    packet[9] = (byte)firmware.bFullChecksum;
                    packet[10] = (byte)(firmware.bFullChecksum >> 8);
                    size = 11;
                }

                // Marks END_TRANSFER as sent, so the next call takes the nothing-to-load branch
                // and handleFlashingEvent stops calling here.
                firmware.hasData = true;
                opCode = FcpOpCode.END_TRANSFER.code;
            } else {
                HexFirmware.LOG.verbose("encodeDataPacket nothing to load", firmware.blocks.size(), firmware.blockCount);
                size = 0;
            }
        }

        // All 20 bytes are copied and the position is then set back to size, so the buffer
        // position holds the packet length used below.
        if (size > 0) {
            for(written = 0; written < 20; ++written) {
                data.put(packet[written]);
            }
        }

        ((Buffer) data).position(size);
        FcpOpCode code = FcpOpCode.fromCode(opCode);
        Integer progress;
        // Progress counts finished blocks only: in block index 2 of 4 every data packet reports 2
        // * 100 / 4 = 50, and the last block reports 75, so 100 comes only from the
        // end-of-transfer handler.
        switch(code) {
            case DATA_PACKET:
                progress = firmware.blockCount * 100 / firmware.blocks.size();
                break;
            case END_TRANSFER:
            case DATA_BLOCK_START:
            case DATA_BLOCK_END:
                progress = null;
                break;
            // Any other opcode is logged and returns null without writing anything.
            default:
                this.log.error("sendDataPacket unexpected opcode", code, opCode);
                return null;
        }

        // Copies the first position bytes, which equal size, into the array written as an
        // FCP_DataPacket.
        byte[] packetData = new byte[data.position()];
        ((Buffer) data).position(0);

        for(written = 0; written < packetData.length; ++written) {
            packetData[written] = data.get();
        }

        this.executeWriteCommand(packetData, PacketType.FCP_DataPacket);
        return progress;
    }

    /**
     * Reads the image claimed by beginTransfer, so it must follow a successful prepareRestart; the
     * request uses the cached device info packet, the first block's address (0 when there are no
     * blocks) and an encryption flag of 1 or 0, and the reply returns through handlePacket as
     * init_transfer_req_rsp.
     */
    private void sendInitTransferRequest() {
        this.log.info("sendInitTransferRequest");
        FcprReadDeviceInfoPacket statusNotifier;
        HexFirmware handle;
        synchronized(this.sharedData) {
            statusNotifier = this.sharedData.statusNotifier;
            handle = this.sharedData.handle;
        }

        long address = 0L;
        if (handle.blocks.size() > 0) {
            FirmwareBlock firstBlock = handle.blocks.get(0);
            address = firstBlock.address;
        }

        byte encryption = 0;
        if (handle.encrypted) {
            encryption = 1;
        }

        byte[] data = FcprInitDataTransferPacket.buildInitDataTransferRequest(address, encryption, statusNotifier);
        this.executeWriteCommand(data, PacketType.FCPR_InitDataTansferPacket);
    }

    /**
     * Written on a cancel from reconfirmation onward and after every end-of-transfer response,
     * whether it succeeded or not.
     */
    private void sendRebootRequest() {
        this.log.info("sendRebootRequest");
        this.executeWriteCommand(FcpOpCode.REBOOT.code, PacketType.FCP_RebootPacket);
    }

    /**
     * Does nothing; upgrade state is reset by gotoReadyState and beginTransfer.
     */
    @Override
    protected final void clearState() {
    }

    /**
     * Changes the phase under the lock and zeroes the tick counter only on a real change, so
     * setting the current phase again neither resets the count nor touches the timer; logging, the
     * log prefix and the timer run after the lock is released.
     */
    private void setState(UpgradePhase newState) {
        UpgradePhase oldState;
        boolean changed;
        synchronized(this.sharedData) {
            oldState = this.sharedData.phase;
            changed = this.sharedData.phase != newState;
            if (changed) {
                this.sharedData.phase = newState;
                this.sharedData.startTime = 0L;
            }
        }

        if (changed) {
            this.log.info("setState", oldState, ">>", newState);
            this.log.withPrefix(newState.toString());
            if (newState == UpgradePhase.READY) {
                this.timer.stop();
            } else {
                this.timer.restart(false);
            }
        }

    }

    /**
     * Builds a downloader whose listener feeds progress, completion and failure back as events,
     * then starts it only if the downloader slot was empty, also creating the progress notifier
     * used while DOWNLOADING.
     */
    private FirmwareUpgradeResult startDownload(String address, File targetFile) {
        this.log.info("startDownload", address, targetFile);
        FileDownloader2 downloader = new FileDownloader2(address, targetFile, this.context, new FileDownloadListener() {
            @Override
            public final void onComplete(File file) {
                FirmwareUpgrader.this.log.info("onDownloadComplete", file);
                FirmwareUpgrader.this.handleEvent(DfuLegacyEvent.download_complete, file);
            }

            @Override
            public final void onProgress(int percentage) {
                FirmwareUpgrader.this.log.info("onDownloadProgressChanged", percentage);
                FirmwareUpgrader.this.handleEvent(DfuLegacyEvent.download_progress, percentage);
            }

            @Override
            public final void onFailed(DownloadError errorType) {
                FirmwareUpgrader.this.log.info("onDownloadFailed", errorType);
                // Only the two known error types map to results; any other type throws
                // AssertionError inside the callback.
                switch(errorType) {
                    case CONNECTION_ERROR:
                        FirmwareUpgrader.this.handleEvent(DfuLegacyEvent.download_failed, FirmwareUpgradeResult.DOWNLOAD_CONNECTION_ERROR);
                        break;
                    case SERVER_ERROR:
                        FirmwareUpgrader.this.handleEvent(DfuLegacyEvent.download_failed, FirmwareUpgradeResult.DOWNLOAD_SERVER_ERROR);
                        break;
                    default:
                        throw new AssertionError("Unexpected enum constant " + errorType);
                }
            }
        });
        boolean freeSloth;
        synchronized(this.sharedData) {
            freeSloth = this.sharedData.downloader == null;
            if (freeSloth) {
                this.sharedData.downloader = downloader;
                this.sharedData.controller = new FirmwareProgressNotifier(this);
            }
        }

        FirmwareUpgradeResult result;
        // A failure to start is reported as DOWNLOAD_SERVER_ERROR whatever the cause; when the
        // slot is taken, the new downloader is dropped without being started.
        if (freeSloth) {
            DownloadResult sendResult = downloader.download();
            if (sendResult.isSuccess()) {
                result = FirmwareUpgradeResult.SUCCESS;
            } else {
                this.log.error("startDownloadthe request to start download FAILED");
                result = FirmwareUpgradeResult.DOWNLOAD_SERVER_ERROR;
            }
        } else {
            this.log.error("startDownload download already in progress");
            result = FirmwareUpgradeResult.UPGRADE_ALREADY_IN_PROGRESS;
        }

        return result;
    }
}

/*
 * Drives a firmware update over BLE as a state machine. Cancels, connection changes, the six DFU
 * response packet types, timer ticks and download callbacks all become DfuEvents passed to
 * dispatchEvent. dispatchEvent hands each event to the current DfuState while holding the
 * SessionState lock. States call back into the command helpers here to write opcodes and data, and
 * switch states with setState. readFirmwareData splits a firmware file into the image and its
 * trailing 2-byte CRC.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

public final class FirmwareUpgrader2 extends FirmwareControlPointManager {

    /**
     * Shared with the state classes, which log through it.
     */
    public static final Logger log = new Logger("FCP_HelperGen3");

    /**
     * State of the firmware update session.
     * Must be accessed and updated only under synchronization.
     */
    final SessionState session = new SessionState();

    /**
     * Used to locate cached firmware files, start downloads and send analytics from ReadyState.
     */
    final Context context;

    final BluetoothToggler toggler;

    /**
     * Periodically dispatches timer_tick events.
     */
    final PeriodicTask timer = new PeriodicTask(1000) {

        @Override
        protected final void onTick() {
            // Ticks go through the same locked dispatch as every other event, so a tick never
            // interleaves with another event's handling.
            dispatchEvent(DfuEvent.timer_tick);
        }
    };

    public FirmwareUpgrader2(final FirmwareUpdateHost host, final BleCharacteristic characteristic, final Context context) {
        super(host, characteristic);
        this.context = context;
        this.toggler = new BluetoothToggler(context, 100,"FCP_HelperGen3-Toggler");
        // Rejects any characteristic that is not the firmware control point before a state is set.
        if (!characteristic.hasType(CharacteristicType.FIRMWARE_CONTROL_POINT)) {
            throw new AssertionError("Incorrect characterisitc type " + characteristic.type.toString());
        }
        // Starts idle, using the ReadyState constructor that only stops the timer and records no
        // result.
        setState(new ReadyState(this, new TransferContext()));
    }

    @Override
    public final void cancel() {
        log.info("cancelFirmwareUpgrade");
        // Cancellation is just an event; the current state decides what it means, and ReadyState
        // ignores it.
        dispatchEvent(DfuEvent.user_cancel);
    }

    @Override
    public final boolean isUpdating() {
        synchronized (this.session) {
            // ReadyState returns false here, so this is true only while the machine is in some
            // other state.
            return this.session.state.isAvailable();
        }
    }

    @Override
    public final void onConnected() {
        dispatchEvent(DfuEvent.device_connected);
    }

    @Override
    public final void onActivate() {
        log.info("onDeviceNotConnected");
        // A call to onActivate reaches the states as device_disconnected.
        dispatchEvent(DfuEvent.device_disconnected);
    }

    @Override
    public final void handlePacket(final Packet packet) {
        // Only the six DFU control-point response types are forwarded, with the packet as the
        // event argument; any other packet type is dropped.
        switch (packet.type) {
        case DFUCPR_StartDfuPacket:
        case DFUCPR_RecieveFirmwareImagePacket:
        case FCPR_GoToNordicDfuModePacket:
        case DFUCPR_InitDfuParamsPacket:
        case DFUCPR_ReportReceivedSizePacket:
        case DFUCPR_ValidateFirmwarePacket: {
            log.info("processPacket", packet);
            dispatchEvent(DfuEvent.command_response_received, packet);
            break;
        }
        default:
            // ignore
            break;
        }
    }

    @Override
    protected final void clearState() {
        // Do nothing
    }

    final BleCharacteristic getControlCharacteristic() {
        // Read under the session lock because ReadyState clears both characteristics to null when
        // a session ends, so callers may get null.
        synchronized (this.session) {
            return this.session.controlCharacteristic;
        }
    }

    final BleCharacteristic getDataCharacteristic() {
        synchronized (this.session) {
            return this.session.dataCharacteristic;
        }
    }

    public final FirmwareUpgradeResult dispatchEvent(final DfuEvent event, final Object... args) {
        // Ticks are left out of the verbose log because one arrives on every timer period.
        if (event != DfuEvent.timer_tick) {
            log.verbose("handleEvent", event);
        }
        // The lock is held across handle, and Java monitors are reentrant. A state can therefore
        // call setState, or construct a ReadyState that also locks session, from inside its own
        // handle without deadlock.
        synchronized (this.session) {
            // Returns whatever the state gives back; ReadyState returns null for events it only
            // logs.
            return this.session.state.handle(event, args);
        }
    }

    void setState(final DfuState state) {
        synchronized (this.session) {
            this.session.state = state;
        }
    }

    static FirmwareImage readFirmwareData(final File file) {
        log.info("readFirmwareData", file);
        // read with CRC
        final byte[] pairWithCrc = FileHelper.readBytes(file);
        FirmwareImage binFile;
        // Needs more than two bytes; a failed read, or a file of two bytes or fewer, yields null.
        // Example: a 10-byte file gives 8 data bytes and a CRC made of bytes 8 and 9.
        if (pairWithCrc != null && pairWithCrc.length > 2) {
            // The last two bytes of the file are checksum of the rest of the bytes
            final int indexOfCrc = pairWithCrc.length - 2;
            final byte[] crc = { pairWithCrc[indexOfCrc], pairWithCrc[indexOfCrc + 1] };
            log.info("readFirmwareData CRC", ByteUtils3.toHexString(crc));
            final byte[] bytes = Arrays.copyOfRange(pairWithCrc, 0, pairWithCrc.length - 2);
            binFile = new FirmwareImage(bytes, crc);
        } else {
            log.error("readFirmwareData file read failed or file empty");
            binFile = null;
        }
        return binFile;
    }

    /**
     * These helpers only log: debug is used for events that are expected but ignored, error for
     * unexpected ones.
     */
    static void ignoreEvent(final DfuEvent event) {
        log.debug("Ignoring event", event);
    }

    static void unexpectedEvent(final DfuEvent event) {
        log.error("Unexpected event", event);
    }

    static void unexpectedPacket(final Packet packet) {
        log.error("Unexpected packet", packet);
    }

    final boolean setImageLength(final long size) {
        log.info("sendImageSize", size);
        // Little-endian 32-bit size
        final byte[] bytes = { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) };
        // Goes to the data characteristic, not the control point. For size 0x12345 the bytes are
        // {0x45, 0x23, 0x01, 0x00}, and the casts drop any bits above 32.
        return executeWriteCommand(getDataCharacteristic(), bytes, PacketType.DFU_SizePacket).isAccepted();
    }

    final boolean sendExitDfu(final BleCharacteristic controlCharacteristic) {
        log.info("sendExitDfu - custom characteristic");
        // Takes the characteristic as a parameter because ReadyState passes the one delivered with
        // nordic_characteristic_received rather than the session's.
        return executeWriteCommand(controlCharacteristic,
                DfucpOpCode.EXIT_DFU.code, PacketType.DFUCP_ExitDfuPacket).isAccepted();
    }

    final boolean writeImageBytes(final byte[] data) {
        boolean accepted = true;
        final QueueResult status = executeWriteCommand(getDataCharacteristic(), data, PacketType.DFU_DataPacket);
        // Compares against QUEUE_COMMAND_OK directly and logs the status on failure, so the log
        // shows why a data chunk was refused.
        if (status != QueueResult.QUEUE_COMMAND_OK) {
            log.error("sendDfuDataPacket executeWriteCommand returned", status);
            accepted = false;
        }
        return accepted;
    }

    final boolean sendGoToNordicDfuModeRequest() {
        log.info("sendGoToNordicDfuModeRequest");
        // Uses the overload without a characteristic, as rebootDevice does, unlike the DFU
        // commands that go to the session's control characteristic.
        return executeWriteCommand(FcpOpCode.GOTO_NORDIC_DFU_MODE.code,
                PacketType.FCP_GoToNordicModePacket).isAccepted();
    }

    final boolean rebootDevice() {
        log.info("sendRebootRequest");
        return executeWriteCommand(FcpOpCode.REBOOT.code, PacketType.FCP_RebootPacket).isAccepted();
    }

    final boolean startTransfer() {
        log.info("sendStartDFU");
        final byte opCode = DfuStartPacket.getOpCode();
        // The start, receive-image, init-params and validate commands each write one opcode byte
        // to the control characteristic. Each is tagged with a response type that handlePacket
        // forwards back as command_response_received. The boolean is the queue result's
        // isAccepted, not the device's answer.
        return executeWriteCommand(getControlCharacteristic(), opCode, PacketType.DFUCPR_StartDfuPacket).isAccepted();
    }

    final boolean resetDevice() {
        log.info("sendActivateAndReset");
        return executeWriteCommand(getControlCharacteristic(), DfucpOpCode.ACTIVATE_AND_RESET.code,
                PacketType.DFUCP_ActivateAndResetPacket).isAccepted();
    }

    final boolean updateProgress() {
        log.info("sendReceiveFirmwareImage");
        final byte opCode = DfuReceiveFirmwareImagePacket.getOpCode();
        return executeWriteCommand(getControlCharacteristic(), opCode,
                PacketType.DFUCPR_RecieveFirmwareImagePacket).isAccepted();
    }

    final boolean startImageTransfer() {
        log.info("sendInitDfuParams");
        final byte opCode = DfuInitParamsPacket.getOpCode();
        return executeWriteCommand(getControlCharacteristic(), opCode,
                PacketType.DFUCPR_InitDfuParamsPacket).isAccepted();
    }

    final boolean finishImageTransfer() {
        log.info("sendValidateFirmware");
        final byte opCode = DfuValidateFirmwarePacket.getOpCode();
        return executeWriteCommand(getControlCharacteristic(), opCode,
                PacketType.DFUCPR_ValidateFirmwarePacket).isAccepted();
    }

    /**
     * The listener turns download callbacks into download_complete, download_failed and
     * download_progress events. The return value only says whether the download could be started.
     */
    final UpgradeResult2 startDownload(final String url, final File file, final TransferContext transferContext) {
        log.info("startDownload", url, file);
        final FileDownloader2 fileDownloader = new FileDownloader2(url, file, this.context,
                new FileDownloadListener() {

            @Override
            public final void onComplete(final File downloadedBinaryFile) {
                log.info("onDownloadComplete", downloadedBinaryFile);
                // Send upgrade event
                dispatchEvent(DfuEvent.download_complete, downloadedBinaryFile);
            }

            @Override
            public final void onFailed(final DownloadError error) {
                log.info("onDownloadFailed", error);
                // Only connection and server errors have a result mapping; any other DownloadError
                // throws AssertionError inside the callback.
                switch (error) {
                case CONNECTION_ERROR: {
                    // Send event
                    dispatchEvent(DfuEvent.download_failed, UpgradeResult2.DOWNLOAD_CONNECTION_ERR);
                    break;
                }
                case SERVER_ERROR: {
                    // Send event
                    dispatchEvent(DfuEvent.download_failed, UpgradeResult2.DOWNLOAD_SERVER_ERR);
                    break;
                }
                default:
                    throw new AssertionError("Unexpected enum constant " + error);
                }
            }

            @Override
            public final void onProgress(final int percent) {
                log.info("onDownloadProgressChanged", percent);
                // Send event
                dispatchEvent(DfuEvent.download_progress, percent);
            }
        });
        // Only the first downloader and notifier are stored, so a context that already has a
        // device keeps it. That stored device is the one ReadyState cancels when the session ends.
        if (transferContext.device == null) {
            transferContext.device = fileDownloader;
            transferContext.progress = new FirmwareProgressNotifier(this);
        }
        // Execute
        UpgradeResult2 result;
        // A failed start maps to DOWNLOAD_START_FAILED, whose coarse status is
        // DOWNLOAD_CONNECTION_ERROR.
        if (fileDownloader.download().isSuccess()) {
            result = UpgradeResult2.SUCCESS;
        } else {
            log.error("startDownload the request to start download FAILED");
            result = UpgradeResult2.DOWNLOAD_START_FAILED;
        }
        return result;
    }

}

/*
 * Detailed outcomes of an upgrade attempt, each mapped to a coarser FirmwareUpgradeResult held in
 * status. Several causes share one status. Every CANCEL_ value maps to USER_CANCELLED, and both
 * DFU_MODE_ values map to DEVICE_NO_DFU_MODE. DOWNLOAD_START_FAILED reports the same
 * DOWNLOAD_CONNECTION_ERROR as a connection failure. ReadyState stores status in the session and
 * sends name() to analytics, so renaming a constant changes what analytics records.
 */
package unnamed;

enum UpgradeResult2 {

    CANCEL_DOWNLOADING(FirmwareUpgradeResult.USER_CANCELLED),
    CANCEL_FLASHING(FirmwareUpgradeResult.USER_CANCELLED),
    CANCEL_RESTARTING(FirmwareUpgradeResult.USER_CANCELLED),
    CANCEL_WAITING_DFU(FirmwareUpgradeResult.USER_CANCELLED),
    CANCEL_WAITING_RSP(FirmwareUpgradeResult.USER_CANCELLED),

    CMD_GOTODFU_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_GOTODFU_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    CMD_INITDFU_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_INITDFU_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    CMD_RECFWIMG_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_RECFWIMG_FAILED_FLASH(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_RECFWIMG_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    CMD_REPORTSIZE_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    CMD_STARTDFU_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_STARTDFU_FAILED_FLASH(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_STARTDFU_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    CMD_VALIDATE_CRC_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_VALIDATE_FAILED(FirmwareUpgradeResult.DEVICE_ERROR),
    CMD_VALIDATE_TIMEOUT(FirmwareUpgradeResult.DEVICE_TIMEOUT),

    DFU_MODE_FAILED(FirmwareUpgradeResult.DEVICE_NO_DFU_MODE),
    DFU_MODE_TIMEOUT(FirmwareUpgradeResult.DEVICE_NO_DFU_MODE),
    DISCON_DOWNLOADING(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR),
    DISCON_FLASHING(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR),
    DISCON_WAITING_RSP(FirmwareUpgradeResult.DEVICE_CONNECTION_ERROR),

    DOWNLOAD_CONNECTION_ERR(FirmwareUpgradeResult.DOWNLOAD_CONNECTION_ERROR),
    DOWNLOAD_SERVER_ERR(FirmwareUpgradeResult.DOWNLOAD_SERVER_ERROR),
    DOWNLOAD_START_FAILED(FirmwareUpgradeResult.DOWNLOAD_CONNECTION_ERROR),

    FW_FILE_ERROR(FirmwareUpgradeResult.FIRMWARE_PARSE_ERROR),

    SUCCESS(FirmwareUpgradeResult.SUCCESS);

    final FirmwareUpgradeResult status;

    private UpgradeResult2(final FirmwareUpgradeResult status) {
        this.status = status;
    }

    /**
     * Only SUCCESS counts, and an identity check is enough because each enum constant is a single
     * instance.
     */
    final boolean isSuccess() {
        return this == SUCCESS;
    }
}

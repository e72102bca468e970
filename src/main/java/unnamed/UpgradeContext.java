/*
 * Plain mutable holder grouping the objects, phase and start time of one upgrade.
 */
package unnamed;

final class UpgradeContext {

    HexFirmware handle;

    FileDownloader2 downloader;

    FirmwareRevisionPacket connection;

    FirmwareUpgradeResult result;

    FirmwareProgressNotifier controller;

    FcprReadDeviceInfoPacket statusNotifier;

    UpgradePhase phase;

    long startTime;
}

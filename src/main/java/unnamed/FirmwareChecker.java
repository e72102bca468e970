/*
 * Downloads the JSON version list for a firmware name, caches it, and tells the InfoListener when
 * the version marked current differs from the device's version. checkFirmware is the entry point;
 * the two checkFirmwareUsing methods only work out the firmware name first. The cached list, the
 * running download and versionsName, which records the name the cached list belongs to, are read
 * and written only while holding the versionHolder lock. Only one download runs at a time, and a
 * second call made while one is running returns false.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Call checkFirmware to download the current versions list from the server.<br>
 * When it has downloaded, it will report back thru the callback.
 */
public final class FirmwareChecker {

    public static final Logger    LOG     = new Logger("FirmwareChecker2");

    /**
     * Cleared and given the name parameter before each download, so earlier parameters never carry
     * over.
     */
    public final UrlBuilder config;

    private final Context context;
    final InfoListener callback;

    final VersionHolder versionHolder = new VersionHolder();
    private String versionsName;

    public FirmwareChecker(Context context, InfoListener callback) {
        final UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.url = AppConfig.getInstance().firmwareHost + "firmware.php";
        config = urlBuilder;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the file name, not including version or extension.
     *
     * @param deviceModel
     *          The device to check.
     * @return the firmware name, or null for an unexpected device
     */
    public static String getFirmwareName(DeviceModel deviceModel) {

        String name = null;

        switch (deviceModel) {
            case WAHOO_RFLKT:
                name = "RFLKT";
                break;
            case WAHOO_RFLKT_PLUS:
                name = "RFLKTPlus";
                break;
            case WAHOO_KICKR:
                name = "KICKR";
                break;
            case MAGELLAN_ECHO:
                name = "Echo";
                break;
            case MAGELLAN_BOISE:
                name = "Boise";
                break;
            case STAGES_POWER:
                name = "stages";
                break;
            case WAHOO_RPM:
                name = "CadencePod";
                break;
            // Any other model logs an error and yields null, which makes checkFirmwareUsingName
            // return false.
            default:
                LOG.error("getFirmwareNameFromDeviceName Unexpected device", deviceModel);
                break;
        }

        return name;
    }

    /**
     * Starts a download of the list of versions for the given file.<br>
     * When it has been downloaded and an upgrade is required, the callback will be called.
     *
     * @param currentVersion
     *         Example 1.209
     * @return false if the argument is invalid or the download could not be started
     */
    public final boolean checkFirmware(final String firmwareName,
                                       final String currentVersion) {

        LOG.info("checkFirmware", firmwareName, currentVersion);

        // A null or empty version fails at once, before any cache lookup or download.
        if (currentVersion == null || currentVersion.isEmpty()) {

            LOG.error("checkFirmware invalid arg currentFirmwareVersionNumber '",
                    currentVersion, "'");

            return false;

        } else {
            // Do we already have the versions list?
            final Collection<FirmwareVersion> versions;
            // The cached list is reused only if it was downloaded for this same firmware name; a
            // different name starts a new download even when a list is cached.
            synchronized (versionHolder) {
                versions = (versionsName != null && versionsName.equals(firmwareName)) ? versionHolder.versions : null;
            }
            // On the cached path the callback runs on the caller's thread before this method
            // returns, and the result is true whether or not an upgrade exists.
            if (versions != null) {
                LOG.warn("checkFirmware versions have already been downloaded");
                final String upgradeVersion = findUpgradeVersion(currentVersion, versions);
                if (upgradeVersion != null) {
                    callback.onFirmwareUpgrade(currentVersion, upgradeVersion);
                }
            } else {
                final StringDownloader download =
                        new StringDownloader(config.clear().addParam("name", firmwareName).build(), context, new StringDownloadListener() {

                            @Override
                            public void onProgress(int percent) {
                                LOG.debug("checkFirmware onDownloadProgressChanged", percent);
                            }

                            @Override
                            public void onFailed(DownloadError error) {
                                LOG.error("checkFirmware onDownloadFailed", error);
                                // Clearing the download lets the next checkFirmware call start a
                                // new one; any cached list is left as it was.
                                synchronized (versionHolder) {
                                    versionHolder.download = null;
                                }
                            }

                            @Override
                            public void onComplete(String jsonStr) {
                                // fromJson returns null when the text is not a JSON array at all;
                                // then nothing is cached and no callback fires.
                                final List<FirmwareVersion> versions = FirmwareVersion.fromJson(jsonStr);
                                if (versions != null) {
                                    synchronized (versionHolder) {
                                        // Stores its own ArrayList, so the cache does not share
                                        // the list returned by fromJson.
                                        versionHolder.versions = new ArrayList<>(versions);
                                        versionsName = firmwareName;
                                    }
                                    // Checks against the local list rather than the cache, so this
                                    // step needs no lock.
                                    final String upgradeVersion = findUpgradeVersion(currentVersion, versions);
                                    if (upgradeVersion != null) {
                                        callback.onFirmwareUpgrade(currentVersion, upgradeVersion);
                                    }
                                } else {
                                    LOG.error("checkFirmware onDownloadComplete failed to parse JSON '", jsonStr, "'");
                                }
                                // Cleared on both success and parse failure, and only after the
                                // callback, so a further check can follow.
                                synchronized (versionHolder) {
                                    versionHolder.download = null;
                                }
                            }
                        });

                final boolean ok;
                // The check and the claim happen in one locked block, so two concurrent calls
                // cannot both start a download.
                synchronized (versionHolder) {
                    if (versionHolder.download == null) {
                        versionHolder.download = download;
                        ok = true;
                    } else {
                        ok = false;
                    }
                }
                if (ok) {
                    LOG.info("checkFirmware starting download of versions", firmwareName);
                    if (download.begin()) {
                        LOG.info("checkFirmware download started OK");
                    } else {
                        LOG.info("checkFirmware download start FAILED");
                        return false;
                    }
                } else {
                    LOG.error("checkFirmware download already in progress");
                    return false;
                }
            }
        }

        // True means the check ran from the cache or a download began; the upgrade decision itself
        // arrives only through the callback.
        return true;
    }

    /**
     * Checks by the firmware name of the device model, for devices whose device info is not valid.
     */
    public final boolean checkFirmwareUsingName(final DeviceModel model, final String currentVersion) {
        final String firmwareName = getFirmwareName(model);
        // Short-circuits, so an unknown model returns false without reaching checkFirmware.
        return firmwareName != null && checkFirmware(firmwareName, currentVersion);
    }

    /**
     * Checks by the firmware name that the device info gives: product id, then hardware version.
     */
    public final boolean checkFirmwareUsingDeviceInfo(final FcprReadDeviceInfoPacket info, final String currentVersion) {
        // Product id bytes 0x1A and 0x2B with hardware version 3 give the name "1A2B_03": each
        // value is written as two uppercase hex digits.
        final String firmwareName = String.format("%02X%02X_%02X", info.productId[0], info.productId[1], info.hardwareVersion);
        return checkFirmware(firmwareName, currentVersion);
    }

    /**
     * Returns the version to upgrade to, or null if no upgrade is required.
     */
    static String findUpgradeVersion(final String currentVersion,
                                     final Collection<FirmwareVersion> versions) {

        final String upgradeVersion;

        // A current version that is not in the list counts as non-beta, so it can still be offered
        // an upgrade.
        final FirmwareVersion current = FirmwareVersion.findByVersion(currentVersion, versions);

        if ((current != null) && current.isBeta) {
            LOG.info("isFirmwareUpgradeRequired current version is BETA, no need to upgrade");
            // Current IS a beta firmware, no need to upgrade.
            upgradeVersion = null;

        } else {
            // Only the version marked as current matters.
            final FirmwareVersion recommended = FirmwareVersion.findCurrent(versions);
            // With no entry marked current, no upgrade is ever offered, whatever the device runs.
            if (recommended == null) {
                LOG.error("isFirmwareUpgradeRequired no versions are marked as current/recommended");
                upgradeVersion = null;
            } else if (recommended.version.equals(currentVersion)) {
                upgradeVersion = null;
            } else {
                upgradeVersion = recommended.version;
            }
        }

        return upgradeVersion;
    }
}

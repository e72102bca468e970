/*
 * Receives both version strings when a firmware upgrade is recommended.
 */
package unnamed;

/**
 * Told by FirmwareChecker when the update server recommends another firmware version than the
 * device's.
 */
public interface InfoListener {

    void onFirmwareUpgrade(String currentVersion, String upgradeVersion);
}

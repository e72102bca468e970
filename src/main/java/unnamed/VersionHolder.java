/*
 * Holds the shared state that FirmwareChecker guards by locking this object: the cached version
 * list and the one running download.
 */
package unnamed;

import java.util.Collection;

final class VersionHolder {
    Collection<FirmwareVersion> versions;
    /**
     * The downloader we are currently using.<br>
     * We maintain the reference purely to ensure only one is running at a time.
     */
    StringDownloader download;

    VersionHolder() {}
}

/*
 * Holds the started flag that FileDownloader.start checks and sets under this object's lock.
 */
package unnamed;

final class DownloadState {
    final FileDownloader owner;
    boolean started;

    DownloadState(final FileDownloader owner) {
        this.owner = owner;
    }
}

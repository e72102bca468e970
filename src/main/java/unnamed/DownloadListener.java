package unnamed;

/**
 * Interface to an object that is listening for asynchronous downloads to send events such as
 * progress updates, completion, cancellation or errors.
 */
public interface DownloadListener {

    /**
     * Called when the download task finishes after having been cancelled.
     */
    void onDownloadCancelComplete();

    /**
     * Called to update the download progress.
     *
     * @param percent the percentage progress, from 0 to 100.
     */
    void onProgress(int percent);

    /**
     * Called when the whole file has been downloaded and written.
     *
     * @param downloader the object performing the download.
     */
    void onDownloadComplete(FileDownloader downloader);

    /**
     * Called when an error occurs and we can't continue the download.
     *
     * @param error the error encountered.
     */
    void onError(DownloadError error);

}

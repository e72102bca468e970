package unnamed;

/**
 * An enumeration of possible results that an asynchronous download may provide when starting the
 * download.
 */
public enum DownloadResult {

    /** A download is already in progress. */
    DOWNLOAD_IN_PROGRESS,
    /** A file error. */
    FILE_ERROR,
    /** Invalid URL. */
    INVALID_URL_ERROR,
    /** Download started successfully. */
    SUCCESS;

    /**
     * @return whether this {@code DownloadResult} is {@link #SUCCESS}
     */
    public final boolean isSuccess() {
        // Any other value means start() posted nothing and the listener gets no callbacks.
        return this == SUCCESS;
    }

}

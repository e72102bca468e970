package unnamed;

/**
 * An enumeration of possible reasons an asynchronous download may have failed.
 */
public enum DownloadError {
    /** There was an error connecting to the server. */
    CONNECTION_ERROR,
    /** The server sent an error in response and we didn't get the file. */
    SERVER_ERROR
}

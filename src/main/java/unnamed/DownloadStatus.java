/*
 * Progress states and outcomes of a download, from success to specific error kinds.
 */
package unnamed;

public enum DownloadStatus {
	ACTIVITY_DOWNLOAD_IN_PROGRESS,
	BUSY,
	CONNECTION_ERROR,
	DECODING_ERROR,
	DEVICE_ERROR,
	OUT_OF_SEQUENCE_ERROR,
	SUCCESS,
	SUMMARY_DOWNLOAD_IN_PROGRESS,
	TIMEOUT,
	UNEXPECTED_ACTIVITY,
	UNRECOGNIZED_FORMAT,
	USER_CANCELLED;
}

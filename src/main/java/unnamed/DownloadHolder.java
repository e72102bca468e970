/*
 * A mutable box whose monitor guards the current FileDownloader between download and cancel.
 */
package unnamed;

final class DownloadHolder {
	
	FileDownloader downloader;
	
	DownloadHolder() { }
			
}

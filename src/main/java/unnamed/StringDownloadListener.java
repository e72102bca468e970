/*
 * Callbacks that StringDownloader posts through its handler: the whole body as text, progress, or
 * failure.
 */
package unnamed;

public interface StringDownloadListener {

	void onComplete(String content);

	void onProgress(int progress);

	void onFailed(DownloadError error);
	
}

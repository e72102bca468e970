/*
 * Callbacks that FileDownloader2 posts through its handler: the finished file, progress, or
 * failure.
 */
package unnamed;

import java.io.File;

public interface FileDownloadListener {
	
	void onComplete(File file);

	void onProgress(int progress);

	void onFailed(DownloadError error);
	
}

/*
 * Downloads a URL into memory by giving FileDownloader a ByteArrayOutputStream, then turns the
 * collected bytes into a String when the download completes. Downloader events are re-posted
 * through handler, so the listener runs on the thread that constructed this object. The
 * constructor creates the downloader and begin starts it. Cancellation goes through the public
 * downloader field and calls nothing on the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

public final class StringDownloader {

	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */

	public final Logger log;

	final StringDownloadListener listener;
	
	public final FileDownloader downloader;
	
	private final DownloadListener callback = new DownloadListener() {
		@Override public void onDownloadComplete(FileDownloader downloader) {
			log.debug("<< onDownloadComplete");
			// The cast holds because the constructor always supplies a ByteArrayOutputStream.
			ByteArrayOutputStream output = (ByteArrayOutputStream)downloader.output;
			// The bytes are decoded with the platform default charset.
			final String content = new String(output.toByteArray());
			handler.post(new Runnable() {
				@Override public void run() {
					listener.onComplete(content);
				}
			});
		}

		@Override public void onProgress(final int progress) {
			log.debug("<< onDownloadProgressChanged", progress);
			handler.post(new Runnable() {
				@Override public void run() {
					listener.onProgress(progress);
				}
			});
		}

		@Override public void onError(final DownloadError error) {
			log.error("<< onDownloadFailed", error);
			handler.post(new Runnable() {
				@Override public void run() {
					listener.onFailed(error);
				}
			});
		}

		@Override public void onDownloadCancelComplete() {
			log.debug("<< onDownloadCancelComplete");
		}
	};
	
	/**
	 * Binds to the constructing thread's Looper, so construction needs a thread that has one.
	 */
	final Handler handler = new Handler();
	
	/* =============================== Setup ================================ */

	public StringDownloader(String url, Context context, StringDownloadListener listener) {
		this.log = new Logger("AsyncStringDownload").withPrefix(url);
		this.listener = listener;
		downloader = new FileDownloader(url, new ByteArrayOutputStream(), context, callback);
	}
	
	/* ======================= Get / Set / Is / Has ========================= */
	
	/* =========================== Event Handlers =========================== */
	
	/* ============================= Middle ================================= */

	/**
	 * Starts the download; false when it could not be started and no callback will come.
	 */
	public boolean begin() {
		return downloader.start().isSuccess();
	}

	/* ============================= Helpers ================================ */
	
	/* ========================== Init / Destroy ============================ */
	
	/* =========================== Inner Classes ============================ */

}

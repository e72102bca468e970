/*
 * Downloads a URL into a local file by wrapping a FileDownloader around a buffered stream on that
 * file. download() clears and recreates the file, opens the stream, stores the downloader under
 * the lock and starts it. cancel() reads the downloader back under the same lock and cancels its
 * task. Downloader events are relayed by posting onto handler, so the listener runs on the thread
 * that constructed this object. Failure and cancellation both delete the partial file.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileDownloader2 {
	
	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	final Logger log;
	
	private final String url;
	
	final File file;
	
	final FileDownloadListener listener;
	
	private final Context context;
	
	/**
	 * Each event that reaches listener is re-posted through handler. Only onDownloadComplete,
	 * onProgress and onError reach it.
	 */
	private final DownloadListener callback = new DownloadListener() {
		@Override public void onDownloadComplete(FileDownloader downloader) {
			log.debug("<< onDownloadComplete");
			handler.post(new Runnable() {
				@Override public void run() {
					listener.onComplete(file);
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
			log.debug("<< onDownloadFailed", error);
			// The partial file is removed on the downloader's thread before the failure is posted
			// to the listener.
			file.delete();
			handler.post(new Runnable() {
				@Override public void run() {
					listener.onFailed(error);
				}
			});
		}

		@Override public void onDownloadCancelComplete() {
			log.debug("<< onDownloadCancelComplete");
			// Cancellation deletes the file but sends nothing to the listener.
			file.delete();
		}
	};
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * built on a thread that has one.
	 */
	final Handler handler = new Handler();
	
	private final DownloadHolder lock = new DownloadHolder();

	/* =============================== Setup ================================ */
	
	public FileDownloader2(String url, File file, Context context, FileDownloadListener listener) {
		this.log = new Logger("AsyncFileDownload").withPrefix(url);
		this.url = url;
		this.file = file;
		this.context = context;
		this.listener = listener;
	}

	/* ======================= Get / Set / Is / Has ========================= */
	
	/* =========================== Event Handlers =========================== */
	
	/* ============================= Middle ================================= */

	public DownloadResult download() {
		// Each download starts from an empty file, and any earlier content is discarded.
		if (file.exists()) {
			log.debug("begin deleting", file);
			file.delete();
		}
		try {
			// Requires file to have a parent path, since getParentFile() is null for a bare name.
			// mkdirs creates any missing directories.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		catch (IOException e) {
			log.error("begin create file FAILED", e.getMessage());
			e.printStackTrace();
			return DownloadResult.FILE_ERROR;
		}
		
		BufferedOutputStream output;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
		}
		catch (FileNotFoundException e) {
			log.error("begin open output stream FAILED", e.getMessage());
			e.printStackTrace();
			return DownloadResult.FILE_ERROR;
		}
		
		FileDownloader downloader = new FileDownloader(url, output, context, callback);
		// The downloader is published under the lock so that a cancel from another thread sees it.
		synchronized (lock) { lock.downloader = downloader; }
		
		return downloader.start();
	}
	
	public void cancel() {
		log.debug("cancel");
		FileDownloader downloader;
		// Until download() has stored a downloader, cancel only logs.
		synchronized (lock) { downloader = lock.downloader; }
		if (downloader != null) {
			downloader.log.debug("cancel");
			downloader.downloadTask.cancel(true);
		}
	}

	/* ============================= Helpers ================================ */
	
	/* ========================== Init / Destroy ============================ */

	/* =========================== Inner Classes ============================ */

}

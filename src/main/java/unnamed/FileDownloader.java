package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A class that downloads a single file from a server specified by a url and writes it to an
 * {@code OutputStream}.
 * <p>Progress, completion, cancellation and errors are reported to a {@link DownloadListener}
 * through a {@link Handler} created on the constructing thread. When the whole file has been
 * written, {@link DownloadListener#onDownloadComplete(FileDownloader)} is called; if an error
 * occurs, one of the {@link DownloadListener#onError(DownloadError)} callbacks is called instead.
 */
public final class FileDownloader {
    final Logger log;
    private final String url;
    final OutputStream output;
    final DownloadListener listener;

    final PowerManager.WakeLock wakeLock;

    /**
     * Created on the constructing thread, so every listener callback runs on that thread's looper,
     * and the constructor must run on a thread that has a Looper.
     */
    final Handler mainHandler = new Handler();

    private final DownloadState state = new DownloadState(this);

    public FileDownloader(String url, OutputStream output, Context context,
            DownloadListener listener) {

        this.log = new Logger("AsyncDownload").withPrefix(url);
        this.url = url;
        this.output = output;
        this.listener = listener;

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running so the download continues with the screen off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
    }

    /**
     * Starts the download.
     *
     * @return a {@code DownloadResult} indicating how the download was started. A result other
     * than {@link DownloadResult#SUCCESS} indicates that the download could not be started and no
     * callbacks will be called.
     */
    public final DownloadResult start() {
        URL address;
        try {
            // The URL is parsed before taking the lock, so a malformed URL leaves the downloader
            // unstarted and no callback is posted.
            address = new URL(url);
        } catch (final MalformedURLException e) {
            log.error("begin", e.getMessage());
            e.printStackTrace();
            return DownloadResult.INVALID_URL_ERROR;
        }

        DownloadResult downloadResult;
        // Guards against a second start, since an AsyncTask instance may only be executed once.
        synchronized (state) {
            if (!state.started) {
                log.debug("begin starting download", url);
                downloadTask.execute(address);
                state.started = true;
                downloadResult = DownloadResult.SUCCESS;
            } else {
                log.error("begin already started");
                downloadResult = DownloadResult.DOWNLOAD_IN_PROGRESS;
            }
        }

        return downloadResult;
    }

    final AsyncTask<URL, Void, Void> downloadTask = new AsyncTask<URL, Void, Void>() {
        @Override
        protected final Void doInBackground(final URL... params) {
            log.debug("doInBackground");
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                connection = (HttpURLConnection) params[0].openConnection();
                connection.connect();

                // Cancellation is checked after each blocking step so a cancelled task stops
                // before reading or writing more.
                if (isCancelled()) {
                    throw new DownloadCancelledException();
                }

                int responseCode = connection.getResponseCode();

                if (isCancelled()) {
                    throw new DownloadCancelledException();
                }

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    log.error(
                            "doInBackground invalid response code",
                            responseCode,
                            connection.getResponseMessage(),
                            params[0]);

                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            listener.onError(DownloadError.SERVER_ERROR);
                        }
                    });
                    return null;

                } else {
                    reportProgress(0);

                    // This is -1 when the server sends no length, and then only the initial 0
                    // progress is posted.
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();

                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while((count = input.read(data)) != -1) {
                        // allow cancelling
                        if(isCancelled()) {
                            throw new DownloadCancelledException();
                        }

                        // total is a long, so total * 100 cannot overflow an int; 2048 of 8192
                        // bytes gives 25.
                        total += count;
                        // publishing the progress...
                        if(fileLength > 0) {
                            // only if total length is known
                            reportProgress((int) ((total * 100) / fileLength));
                        }
                        output.write(data, 0, count);
                    }

                    if(isCancelled()) {
                        throw new DownloadCancelledException();
                    }

                    log.debug("doInBackground download complete");

                    // onDownloadComplete runs only after the last chunk was written and no
                    // cancellation was seen.
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            listener.onDownloadComplete(FileDownloader.this);
                        }
                    });
                }
            } catch(final IOException e) {
                log.error("doInBackground", e.getMessage());
                e.printStackTrace();

                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onError(DownloadError.CONNECTION_ERROR);
                    }
                });
            } catch(final DownloadCancelledException e) {
                // A cancellation posts no error; listener.onDownloadCancelComplete is posted below
                // instead.
                log.warn("doInBackground download cancelled");
            } finally {
                log.debug("doInBackground closing");
                try {
                    if(input != null)
                        input.close();
                } catch(final IOException e) {
                    log.error("doInBackground close input error", e.getMessage());
                    e.printStackTrace();
                }

                // The output stream is closed here in every case, so it belongs to this downloader
                // once started and callers must not write to it afterwards.
                try {
                    if(output != null)
                        output.close();
                } catch(final IOException e) {
                    log.error("doInBackground close output error", e.getMessage());
                    e.printStackTrace();
                }

                if(connection != null)
                    connection.disconnect();
            }

            // After a cancellation the listener gets onDownloadCancelComplete, and only once
            // streams and connection are closed.
            if(isCancelled()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onDownloadCancelComplete();
                    }
                });
            }

            return null;
        }

        @Override
        protected final void onPostExecute(final Void aVoid) {
            log.debug("onPostExecute");
            // Releases the lock taken in onPreExecute.
            wakeLock.release();
        }

        @Override
        protected final void onCancelled(final Void aVoid) {
            log.debug("onCancelled");
            // Releases the lock taken in onPreExecute.
            wakeLock.release();
        }

        @Override
        protected final void onPreExecute() {
            log.debug("onPreExecute");
            super.onPreExecute();

            // Acquired before doInBackground starts and released in onPostExecute or onCancelled.
            wakeLock.acquire();

            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onProgress(0);
                }
            });
        }

        private void reportProgress(final int progress) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    listener.onProgress(progress);
                }
            });
        }
    };

}

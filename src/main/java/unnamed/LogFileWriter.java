/*
 * Buffers log lines as quoted CSV rows in the shared LogBuffer and hands a full batch to a
 * LogSaveThread, which also prunes old files afterwards. The append and the hand-off both happen
 * while holding the buffer lock. LogSaveThread clears buffer.writer under the same lock when it
 * finishes, so only one save thread exists at a time.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

final class LogFileWriter {

    /**
     * Time of day with milliseconds, for example 14:03:07:125.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
    String filePrefix;
    File logDirectory;
    LogBuffer buffer;

    final void appendEntry(final int level, final String tag, final String message) {
        synchronized (buffer) {
            if (level >= buffer.minLevel) {
                // Past 2000 pending lines, the list is handed off and replaced. If a save is
                // already running, lines keep accumulating until it clears buffer.writer.
                if (buffer.pendingEntries.size() > 2000) {
                    synchronized (buffer) {
                        if (buffer.writer == null) {
                            // The thread takes ownership of the old list, and new lines go to the
                            // fresh list, so the thread's list is no longer appended to.
                            buffer.writer = new LogSaveThread(this, buffer.pendingEntries);
                            buffer.pendingEntries = new ArrayList<>();
                            buffer.writer.start();
                        }
                    }
                }
                // Each row is four quoted fields, for example
                // "14:03:07:125","3","HardwareConnector","[1] startDiscovery", where 3 is
                // Log.DEBUG.
                final StringBuilder line = new StringBuilder();
                line.append("\"").append(timeFormat.format(new Date(System.currentTimeMillis()))).append("\",");
                line.append("\"").append(level).append("\",");
                line.append("\"").append(tag).append("\",");
                line.append("\"").append(message).append("\"\n");
                buffer.pendingEntries.add(line.toString());
            }
        }
    }


    /**
     * Name order equals date order, because the names share a prefix followed by yyyyMMdd.
     */
    final void purgeOldFiles() {
        final File dir = logDirectory;
        final String name = filePrefix;
        final File files[] = dir.listFiles(new LogFileFilter(name));
        if (files != null) {
            Arrays.sort(files);
        }

        // A failed listing leaves files null, and nothing is deleted; with 5 matching files count
        // is 3, so indexes 0 to 2, the oldest, are deleted.
        if (files != null) {
            // keep the two newest files
            final int count = Math.max(files.length - 2, 0);
            final StringBuilder sb = new StringBuilder();
            sb.append("purgeOldLogFiles deleting ").append(count).append(" of ").append(files.length).append(" files");

            for (int i = 0; i < count; i ++) {
                final File file = files[i];
                // A failed delete is only recorded in the text, and the loop moves on.
                final boolean ok = file.delete();
                if (ok) {
                    sb.append("purgeOldLogFiles delete OK ").append(file);
                } else {
                    sb.append("purgeOldLogFiles delete FAILED ").append(file);
                }
            }
        }
    }

}

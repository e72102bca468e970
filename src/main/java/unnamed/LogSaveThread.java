/*
 * Background thread that appends one batch of buffered log lines to today's prefix.yyyyMMdd.csv
 * file in the log directory. When that file exceeds the size limit, it first cuts the file roughly
 * in half. After writing, it has LogFileWriter purge older files and finally clears buffer.writer
 * under the buffer lock, which allows the next batch to start a new thread.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class LogSaveThread extends Thread {
	final LogFileWriter logger;
	/**
	 * After the hand-off this list belongs to this thread alone, because the buffer already holds
	 * a fresh list.
	 */
	private final List<String> entries;

	public LogSaveThread(final LogFileWriter logger, final List entries) {
		super();
		this.logger = logger;
		this.entries = entries;
	}

	@Override
	public final void run() {
		final long now = System.currentTimeMillis();
		FileWriter writer = null;
		try {
			final Calendar calendar = Calendar.getInstance();
			final Date now2 = calendar.getTime();
			final String name = logger.filePrefix + "." + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now2) + ".csv";
			final File file = new File(logger.logDirectory, name);
			// Size in kB of 1000 bytes, so the limit is about 10 MB; for example, a
			// 12,500,000-byte file gives 12500 and is trimmed.
			long size = file.length()/1000;
			if (size > 10000) {
				final StringBuilder sb = new StringBuilder();
				sb.append("saveLogFile file size max reached ").append(size).append("kb, halving ").append(file);
				trimFile(file);
				size = file.length()/1000;

			}
			final StringBuilder sb = new StringBuilder();
			sb.append("saveLogFile writing ").append(entries.size()).append(" entries to ").append(file).append(" ").append(size).append("KB");
			// Append mode, so batches from the same day accumulate in one file.
			writer = new FileWriter(file,true);

			for (final String entry : entries) {
				writer.write(entry);
			}
			writer.close();

		} catch (final IOException e) {
			final StringBuilder sb = new StringBuilder();
			sb.append("saveLogFile (write) ").append(e.getMessage());
			e.printStackTrace();
		} finally {
			// This close covers the exception path; closing an already closed FileWriter has no
			// effect.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (final IOException e) {
				final StringBuilder sb = new StringBuilder();
				sb.append("saveLogFile (close) ").append(e.getMessage());
				e.printStackTrace();
			}
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("saveLogFile took ").append(System.currentTimeMillis() - now).append("ms");
		// Purging runs whether or not the write succeeded.
		logger.purgeOldFiles();

		// Cleared last, so no new save thread can start until the purge has finished.
		synchronized (logger.buffer) {
			logger.buffer.writer = null;
		}

	}

	private static void trimFile(final File file) {
		BufferedReader br = null;
		PrintWriter out = null;
		try {
			final long size = file.length() / 100; // approximate number of lines, size in bytes / bytes per line
			final long half = size / 2; // number of leading lines to drop
			int count = 0;
			int saved = 0;
			String line;
			final File tmp = new File(file.getAbsolutePath() + ".tmp");

			br = new BufferedReader(new FileReader(file));
			out = new PrintWriter(new FileWriter(tmp));


			while ((line = br.readLine()) != null) {
				if (count > half) {
					out.println(line);
					saved++;
				}
				count++;
			}
			final StringBuilder sb = new StringBuilder();
			sb.append("half deleted first ").append(half).append(" lines, ").append(saved).append(" lines remain");
		} catch (final Exception e) {
			final StringBuilder sb = new StringBuilder();
			sb.append("half ").append(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
			if (out != null) {
				out.close();
			}
		}

		// The swap needs both files to exist; deleting the original first frees its name for
		// renameTo.
		final File tmp = new File(file.getAbsolutePath() + ".tmp");
		if (file.exists() && tmp.exists()) {
			file.delete();
			tmp.renameTo(file);
		}

	}

}

/*
 * Tagged logger whose level methods format their arguments and, when a file writer is set, append
 * the result to the CSV buffer. The threshold, thread-id flag and file writer are static, so they
 * apply to every Logger; the prefix belongs to each instance. Every method is synchronized on the
 * instance, and the conditional variants send a false condition to error.
 */
package unnamed;

import android.util.Log;

import java.text.DecimalFormat;

public final class Logger {
	private final String tag;
	private final static DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private LogPrefix prefixSource;
	/**
	 * A message passes when level is at most its priority; with WARN (5), warn and error pass,
	 * while info (4), debug (3) and verbose (2) are dropped.
	 */
	private static int level = Log.WARN;
	private static boolean includeThreadId = true;
	/**
	 * While this is null, messages that pass the threshold are still formatted and then discarded.
	 */
	private static LogFileWriter fileLogger;

	public Logger(final String tag) {
		// Spaces become hyphens, for example "Gps Connector" becomes "Gps-Connector".
		this.tag = tag.replaceAll(" ", "-");
	}
	
	public synchronized void debug(final Object... messages) {
		if (level <= Log.DEBUG) {
			final String message = formatMessage(prefixSource, messages);
			if (fileLogger != null) {
				fileLogger.appendEntry(Log.DEBUG, tag, message);
			}
		}
	}
	
	/**
	 * A false condition logs the same messages at error level, where the default threshold lets
	 * them pass.
	 */
	public synchronized void debugIf(final boolean condition, final Object... messages) {
		if (condition) {
			debug(messages);
		} else {
			error(messages);
		}
	}
	
	public synchronized void error(final Object... messages) {
		if (level <= Log.ERROR) {
			final String message = formatMessage(prefixSource, messages);
			if (fileLogger != null) {
				fileLogger.appendEntry(Log.ERROR, tag, message);
			}
		}
	}

	/**
	 * The exception is thrown and caught only to print the current call stack to standard error.
	 */
	public synchronized void errorWithStackTrace(final Object... messages) {
		error(messages);
		try {
			throw new Exception("Logger Stack Trace");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void info(final Object... messages) {
		if (level <= Log.INFO) {
			final String message = formatMessage(prefixSource, messages);
			if (fileLogger != null) {
				fileLogger.appendEntry(Log.INFO, tag, message);
			}
		}
	}

	public synchronized void infoOrError(final boolean condition, final Object... messages) {
		if (condition) {
			info(messages);
		} else {
			error(messages);
		}
	}
				
	/**
	 * Changes this instance for every caller that shares it and returns the same object, not a
	 * copy.
	 */
	public synchronized Logger withPrefix(final String prefix) {
		prefixSource =  new FixedPrefix(this, prefix);
		return this;
	}

	public synchronized void verbose(final Object... messages) {
		if (level <= Log.VERBOSE) {
			final String message = formatMessage(prefixSource, messages);
			if (fileLogger != null) {
				fileLogger.appendEntry(Log.VERBOSE, tag, message);
			}
		}
	}

	public synchronized void verboseOrError(final boolean condition, final Object... messages) {
		if (condition) {
			verbose(messages);
		} else {
			error(messages);
		}
	}

	public synchronized void warn(final Object... messages) {
		if (level <= Log.WARN) {
			final String message = formatMessage(prefixSource, messages);
			if (fileLogger != null) {
				fileLogger.appendEntry(Log.WARN, tag, message);
			}
		}
	}

	/**
	 * Joins the arguments with spaces after optional [threadId] and [prefix] parts, giving floats
	 * and doubles two decimals and null as "null". For example, thread 12, prefix "A" and the
	 * arguments "speed" and 3.14159 give "[12] [A] speed 3.14".
	 */
	private static String formatMessage(final LogPrefix prefixSource, final Object... messages) {
		final StringBuilder sb = new StringBuilder();
		if (includeThreadId) {
			sb.append("[").append(Thread.currentThread().getId()).append("] ");
		}		
		if (prefixSource != null) {
			sb.append("[").append(prefixSource.getPrefix()).append("] ");
		}
		for (final Object object : messages) {
			if ((object instanceof Double) || (object instanceof Float)) {
				sb.append(decimalFormat.format(object)).append(" ");
			} else {
				sb.append(String.valueOf(object)).append(" ");
			}
		}
		return sb.toString().trim();
	}
}

/*
 * LogPrefix that returns the string given at construction; Logger.withPrefix creates one.
 */
package unnamed;

final class FixedPrefix implements LogPrefix {

	final String prefix;
	final Logger logger;
	
	public FixedPrefix(final Logger logger, final String prefix) {
		this.logger = logger;
		this.prefix = prefix;
	}

	public final String getPrefix() {
		return prefix;
	}
}

/*
 * Shared buffer state: the pending CSV lines, the active save thread and the minimum level; the
 * writer and the save thread synchronize on it.
 */
package unnamed;

import java.util.List;

final class LogBuffer {
	List<String> pendingEntries;
	LogSaveThread writer;
	int minLevel;
}

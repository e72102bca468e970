/*
 * Accepts names that start with the prefix and end in .csv, which matches the save thread's
 * prefix.yyyyMMdd.csv files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {

    final String prefix;

    LogFileFilter(final String prefix) {
        this.prefix =  prefix;
    }

    public final boolean accept(final File dir, final String filename) {
        final boolean accept = filename.startsWith(prefix) && filename.endsWith(".csv");
        return accept;
    }
}

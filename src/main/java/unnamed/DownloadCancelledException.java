/*
 * Checked exception with no message, thrown to signal a cancelled download.
 */
package unnamed;

final class DownloadCancelledException extends Exception {}

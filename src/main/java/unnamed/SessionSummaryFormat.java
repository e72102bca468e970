/*
 * Selects which byte layout the SessionSummary constructor reads.
 */
package unnamed;

enum SessionSummaryFormat {
	SESSION_SUMMARY_0,
	CURRENT_SESSION_0,
	CURRENT_SESSION_1,
}

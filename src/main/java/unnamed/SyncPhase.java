/*
 * Sync progress: ready, or waiting for a header or body.
 */
package unnamed;

enum SyncPhase {
    READY,
    WAIT_ACTIVITY_BODY,
    WAIT_ACTIVITY_HEADER,
    WAIT_SUMMARY_BODY,
    WAIT_SUMMARY_HEADER;
}

/*
 * Mutable sync context; starts READY with no transfer, summary or parser.
 */
package unnamed;

final class SyncSession {
    SyncPhase phase;
    ActivityTransfer transfer;
    TimestampSource summary;
    RecordParser records;

    SyncSession() {
        this.phase = SyncPhase.READY;
    }
}

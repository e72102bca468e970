/*
 * Neither callback takes arguments, so the outcome is told only by which method is called.
 */
package unnamed;

/**
 * Told by SessionSyncManager how an activity import to the partner account ended: completed, or
 * refused so that the partner sign-in has to be renewed.
 */
public interface SyncStatusListener {
    void onAuthenticationRequired();
    void onSyncCompleted();
}

/*
 * Outcome of queueing a command. isAccepted is true when the command was queued or replaced a
 * queued one, and false only when the queue was disabled.
 */
package unnamed;

public enum QueueResult {
    QUEUE_DISABLED,
    QUEUE_COMMAND_REPLACED,
    QUEUE_COMMAND_OK;

    public final boolean isAccepted() {
        return this == QUEUE_COMMAND_OK || this == QUEUE_COMMAND_REPLACED;
    }
}

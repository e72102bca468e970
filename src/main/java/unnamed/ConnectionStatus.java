package unnamed;

/**
 * Six connection status values, with no codes or behaviour attached.
 */
public enum ConnectionStatus
{
    ACCEPTED, FAILED, READY, REJECTED, WAITING_SETUP, WAITING_USER_CONFIRMATION
}

package unnamed;

/**
 * Four connection lifecycle states, declared from connecting through disconnected.
 */
public enum ConnectionState4
{
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED;
}

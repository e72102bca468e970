package unnamed;

/**
 * Holds connection state synchronously to prevent spurious callbacks.
 */
final class ConnectionStateHolder {

    /**
     * Starts as DISCONNECTED, so an initial DISCONNECTED report notifies nobody.
     */
    ConnectionState3 state = ConnectionState3.DISCONNECTED;

    ConnectionStateHolder() {
    }
}

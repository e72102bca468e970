package unnamed;

/**
 * Holds connection state synchronously to prevent spurious callbacks.
 */
final class ConnectionStateHolder {

    /**
     * Starts as DISCONNECTED, so an initial DISCONNECTED report notifies nobody.
     */
    DeviceState2 state = DeviceState2.DISCONNECTED;

    ConnectionStateHolder() {
    }
}

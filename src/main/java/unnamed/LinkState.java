/*
 * Mutable connection status for one ANT+ sensor, starting not ready and DISCONNECTED.
 */
package unnamed;

final class LinkState {
    final AntPlusSensor owner;

    boolean ready;
    ConnectionState3 state;

    LinkState(AntPlusSensor antPlusSensor) {
        owner = antPlusSensor;
        ready = false;
        state = ConnectionState3.DISCONNECTED;
    }
}

/*
 * Holds the handshake state that WccpConnectionManager reads and writes while holding this
 * object's monitor. connectionId stays -1 until a successful init reply stores the device's value.
 */
package unnamed;

import java.util.UUID;

final class ConnectionSession {
    ConnectionStatus status = ConnectionStatus.READY;
    ConnectionError failureReason = null;
    ConnectionMode mode = null;
    String deviceName = null;
    UUID appUuid = null;
    String appName = null;
    int connectionId = -1;

    /**
     * Only the two waiting statuses count as a running handshake; READY, ACCEPTED, FAILED and
     * REJECTED do not.
     */
    final boolean isActive() {
        return this.status == ConnectionStatus.WAITING_SETUP || this.status == ConnectionStatus.WAITING_USER_CONFIRMATION;
    }

    private ConnectionSession() {
    }

    ConnectionSession(byte ignored) {
        this();
    }
}

/*
 * Runs a multi-step connection confirmation handshake over the connection control point.
 * requestConfirmation takes exclusive mode, stores its parameters in the session, sets
 * WAITING_SETUP, starts the poll timer and writes the init request. handlePacket then advances one
 * step per reply: app UUID, device name, app name, confirm request, and finally the device's
 * accept or reject verdict. doStateChange is the single place that updates status. On a terminal
 * status it stops the timer and releases exclusive mode, then posts the result to listeners on the
 * handler.
 */
package unnamed;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs the connection confirmation handshake over the connection control point.
 */
public class WccpConnectionManager extends ControlPointHelper implements ControlMessage {
    static final Logger log = new Logger("WCCP_Helper");

    /**
     * Shared handshake state; code here reads and writes it under its own monitor, which
     * serialises packet handling, timer ticks and new requests.
     */
    final ConnectionSession session;
    /**
     * Copy-on-write, so a posted notification can iterate while setCallback adds listeners.
     */
    final CopyOnWriteArraySet<ConnectionCallback> listeners;
    /**
     * On each tick under the session lock, it fails an active handshake with TIMEOUT once the
     * elapsed count passes 30000. It stops itself if it ticks while no handshake is active.
     */
    final PeriodicTask pollTimer = new PeriodicTask(1000) {
        @Override
        protected final void onTick() {
            synchronized (session) {
                if (session.isActive()) {
                    // handlePacket calls resetCount after each step it sends, so this limit is
                    // measured from the last such call.
                    if (pollTimer.getElapsedMillis() > 30000) {
                        log.error("onPoll TIMEOUT");
                        doStateChange(ConnectionStatus.FAILED, ConnectionError.TIMEOUT);
                    }
                } else {
                    log.error("onPoll unexpected poll while not running");
                    pollTimer.stop();
                }
            }
        }
    };

    public WccpConnectionManager(ControlPointConnection connection, BleCharacteristic characteristic) {
        super(connection, characteristic);
        this.session = new ConnectionSession((byte) 0);
        this.listeners = new CopyOnWriteArraySet();
        // Any characteristic other than the connection control point is rejected with an
        // AssertionError after the fields are set up.
        if (!characteristic.hasType(CharacteristicType.WAHOO_CONNECTION_CONTROL_POINT)) {
            throw new AssertionError("Unexpected characteristic type " + characteristic.type);
        }
    }

    @Override
    public final void setCallback(ConnectionCallback listener) {
        // Listeners are only added here and removed all at once by clearState.
        this.listeners.add(listener);
    }

    @Override
    public final void onConnected() {
        super.onConnected();
        registerCapability(DataPageType.ConfirmConnection);
    }

    @Override
    public final void handlePacket(Packet packet) {
        // Holding the session lock for the whole switch keeps reply handling from interleaving
        // with timer ticks or a concurrent request.
        synchronized(this.session) {
            PacketType type = packet.type;
            switch(type) {
                // First reply: on success the device-assigned connectionId is stored, and the
                // later handshake replies are checked against it. The next step sends the app
                // UUID. A failure code ends the handshake with DEVICE_ERROR.
                case WCCPR_ConnectionInitPacket:
                    if (this.session.isActive()) {
                        ResponsePacket2 response = (ConnectionInitResponse) packet;
                        if (response.responseCode.isSuccess()) {
                            this.session.connectionId = response.connectionId;
                            log.info("processPacket saving connectionId", this.session.connectionId);
                            int connectionId = this.session.connectionId;
                            UUID appUuid = this.session.appUuid;
                            log.debug("sendSetConnectionAppUuid", appUuid);
                            this.executeWriteCommand(ConnectionAppUuidResponse.buildPacket(connectionId, appUuid), PacketType.WCCPR_ConnectionAppUuidPacket);
                            this.pollTimer.resetCount();
                        } else {
                            log.error("processPacket", type, "FAILED", response.responseCode);
                            this.doStateChange(ConnectionStatus.FAILED, ConnectionError.DEVICE_ERROR);
                        }
                    } else {
                        log.error("processPacket", type, "UNEXPECTED");
                    }
                    break;

                // A successful reply carrying the stored id sends the device name. A different id
                // fails with CONNECTION_ID_MISMATCH.
                case WCCPR_ConnectionAppUuidPacket:
                    if (this.session.isActive()) {
                        ResponsePacket2 response = (ConnectionAppUuidResponse) packet;
                        if (response.responseCode.isSuccess()) {
                            if (response.connectionId == this.session.connectionId) {
                                int connectionId = this.session.connectionId;
                                String name = this.session.deviceName;
                                log.debug("sendSetConnectionDeviceName", name);
                                this.executeWriteCommand(ConnectionDeviceNameResponse.buildPacket(connectionId, name), PacketType.WCCPR_ConnectionDeviceNamePacket);
                                this.pollTimer.resetCount();
                            } else {
                                log.error("processPacket", type, "MISMATCH", this.session.connectionId, response.connectionId);
                                this.doStateChange(ConnectionStatus.FAILED, ConnectionError.CONNECTION_ID_MISMATCH);
                            }
                        } else {
                            log.error("processPacket", type, "FAILED", response.responseCode);
                            this.doStateChange(ConnectionStatus.FAILED, ConnectionError.DEVICE_ERROR);
                        }
                    } else {
                        log.error("processPacket", type, "UNEXPECTED");
                    }
                    break;
                // This step and the app name step check only the echoed id, not a response code,
                // before sending the next request.
                case WCCPR_ConnectionDeviceNamePacket:
                    if (this.session.isActive()) {
                        ResponsePacket2 response = (ConnectionDeviceNameResponse) packet;
                        if (response.connectionId == this.session.connectionId) {
                            int connectionId = this.session.connectionId;
                            String name = this.session.appName;
                            log.debug("sendSetConnectionAppName", name);
                            this.executeWriteCommand(ConnectionAppNameResponse.buildPacket(connectionId, name), PacketType.WCCPR_ConnectionAppNamePacket);
                            this.pollTimer.resetCount();
                        } else {
                            log.error("processPacket", type, "MISMATCH", this.session.connectionId, response.connectionId);
                            this.doStateChange(ConnectionStatus.FAILED, ConnectionError.CONNECTION_ID_MISMATCH);
                        }
                    } else {
                        log.error("processPacket", type, "UNEXPECTED");
                    }
                    break;
                case WCCPR_ConnectionAppNamePacket:
                    if (this.session.isActive()) {
                        ResponsePacket2 response = (ConnectionAppNameResponse) packet;
                        if (response.connectionId == this.session.connectionId) {
                            int connectionId = this.session.connectionId;
                            log.debug("sendConnectionConfirm");
                            this.executeWriteCommand(ConnectionConfirmResponse.buildPacket(connectionId), PacketType.WCCPR_ConnectionConfirmPacket);
                            this.pollTimer.resetCount();
                        } else {
                            log.error("processPacket", type, "MISMATCH", this.session.connectionId, response.connectionId);
                            this.doStateChange(ConnectionStatus.FAILED, ConnectionError.CONNECTION_ID_MISMATCH);
                        }
                    } else {
                        log.error("processPacket", type, "UNEXPECTED");
                    }
                    break;
                // The device now waits on its user, so the poll timer is stopped and no timeout
                // applies. WAITING_USER_CONFIRMATION still counts as active.
                case WCCPR_ConnectionConfirmPacket:
                    if (this.session.isActive()) {
                        ConnectionConfirmResponse response = (ConnectionConfirmResponse) packet;
                        if (response.responseCode.isSuccess()) {
                            if (response.connectionId == this.session.connectionId) {
                                log.info("processPacket", type, "waiting for user confirmation");
                                this.pollTimer.stop();
                                this.doStateChange(ConnectionStatus.WAITING_USER_CONFIRMATION, (ConnectionError)null);
                            } else {
                                log.error("processPacket", type, "MISMATCH", this.session.connectionId, response.connectionId);
                                this.doStateChange(ConnectionStatus.FAILED, ConnectionError.CONNECTION_ID_MISMATCH);
                            }
                        } else {
                            this.doStateChange(ConnectionStatus.FAILED, ConnectionError.DEVICE_ERROR);
                        }
                    } else {
                        log.error("processPacket", type, "UNEXPECTED");
                    }
                    break;
                // The verdict is handled in any status as long as the id matches. SUCCESS accepts,
                // APP_CONNECTED leaves the status unchanged, and any other result rejects.
                case WCCP_ConnectionConfirmPacket:
                    ConnectionConfirmPacket response = (ConnectionConfirmPacket) packet;
                    if (response.connectionId == this.session.connectionId) {
                        ConnectionResult result = response.result;
                        log.info("processPacket", type, result);
                        if (result == ConnectionResult.SUCCESS) {
                            this.doStateChange(ConnectionStatus.ACCEPTED, (ConnectionError)null);
                        } else if (result != ConnectionResult.APP_CONNECTED) {
                            this.doStateChange(ConnectionStatus.REJECTED, (ConnectionError)null);
                        }
                    } else {
                        log.error("processPacket", type, "MISMATCH", this.session.connectionId, response.connectionId);
                        this.doStateChange(ConnectionStatus.FAILED, ConnectionError.CONNECTION_ID_MISMATCH);
                    }
                    break;
                // A ping is answered by writing a ping back, whatever the handshake status.
                case WCCP_PingPacket:
                    executeWriteCommand(PingPacket.getBytes(), PacketType.WCCP_PingPacket);
                    break;
                default:
            }
        }
    }

    /**
     * Returns true once the init request is written. Returns false if exclusive mode is refused or
     * a handshake is already active. An ADMIN role without the feature flag throws AssertionError
     * before anything else happens.
     */
    public final boolean requestConfirmation(ConnectionMode role, String deviceName, UUID appUuid, String appName) {
        boolean result = false;
        log.debug("requestConfirmation", role, deviceName, appUuid, appName);
        if (role == ConnectionMode.ADMIN && !FeatureFlags.isEnabled(Feature.ADMIN_CONFIRMED_CONNECTION)) {
            throw new AssertionError("ADMIN connection require the ADMIN_CONFIRMED_CONNECTION feature to be enabled");
        } else {
            log.info("requestConfirmation requesting exclusive mode...");
            // Exclusive mode is taken before the session is checked; doStateChange releases it on
            // ACCEPTED, FAILED or REJECTED.
            if (this.getControlPoint().getControlPoint().requestExclusiveMode("WCCP_Helper", CharacteristicType.WAHOO_CONNECTION_CONTROL_POINT)) {
                synchronized(this.session) {
                    if (this.session.isActive()) {
                        log.error("requestConfirmation procedure already running");
                        return result;
                    }

                    this.session.mode = role;
                    this.session.deviceName = deviceName;
                    this.session.appUuid = appUuid;
                    this.session.appName = appName;
                    this.session.failureReason = null;
                }

                // The status becomes WAITING_SETUP before the timer starts, so the first tick
                // finds the session active instead of stopping itself. The reply is handled in the
                // WCCPR_ConnectionInitPacket case.
                this.doStateChange(ConnectionStatus.WAITING_SETUP, null);
                this.pollTimer.start(false);
                this.executeWriteCommand(ConnectionInitResponse.buildPacket(role), PacketType.WCCPR_ConnectionInitPacket);
                result = true;
            } else {
                log.error("requestConfirmation failed to obtain exclusive mode");
            }

            return result;
        }
    }

    /**
     * Repeats the handshake with the parameters kept from the last requestConfirmation, and
     * returns false if any of them is still null. requestConfirmation runs while this lock is
     * held, which Java monitors allow it to re-enter.
     */
    @Override
    public final boolean start() {
        boolean result = false;
        log.debug("requestReconfirmation");
        synchronized(this.session) {
            if (this.session.mode == null || this.session.deviceName == null || this.session.appUuid == null || this.session.appName == null) {
                log.error("requestReconfirmation insufficient data", this.session.mode, this.session.deviceName, this.session.appUuid, this.session.appName);
                return result;
            }
            result = this.requestConfirmation(this.session.mode, this.session.deviceName, this.session.appUuid, this.session.appName);
        }

        return result;
    }

    /**
     * Returns what isAccepted reports for the shutdown write; session state is not changed.
     */
    public final boolean sendShutdown() {
        log.debug("sendShutdown");
        return executeWriteCommand(ShutdownPacket.getOpCode(),
                PacketType.WCCP_ShutdownPacket).isAccepted();
    }

    /**
     * Records the failure and status, and on the three terminal statuses stops the timer and
     * releases exclusive mode. Any status outside the six listed throws AssertionError. Listeners
     * then receive the same two values, captured as finals.
     */
    private void doStateChange(final ConnectionStatus status,
                               final ConnectionError failure) {
        log.info("doStateChange", status, failure);
        synchronized(this.session) {
            this.session.failureReason = failure;
            this.session.status = status;
            switch(status) {
                case ACCEPTED:
                case FAILED:
                case REJECTED:
                    this.pollTimer.stop();
                    log.info("doStateChange releasing exclusive mode...");
                    this.getControlPoint().getControlPoint().releaseExclusiveMode("WCCP_Helper");
                break;
                case READY:
                case WAITING_SETUP:
                case WAITING_USER_CONFIRMATION:
                    break;
                default:
                    throw new AssertionError("Unexpected enum constant " + status);
            }
        }

        // The post happens after the lock is released, so callbacks run later and may see a newer
        // session status than the one they are passed.
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {

                @Override
                public final void run() {
                    Iterator<ConnectionCallback> iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        ConnectionCallback listener = iterator.next();
                        listener.onConnectionResult(status, failure);
                    }

                }
            });
        }

    }

    /**
     * Only listeners are cleared. Session fields, including the parameters start reuses, are kept.
     */
    @Override
    protected final void clearState() {
        this.listeners.clear();
    }

    /**
     * Resets the status to READY without stopping the timer; its next tick finds the session
     * inactive and stops itself. connectionId and the saved parameters are kept.
     */
    @Override
    protected final void onActivate() {
        super.onActivate();
        synchronized (session) {
            log.info("onDeviceNotConnected resetting confirmed state due to connection loss");
            session.status = ConnectionStatus.READY;
        }
    }
}

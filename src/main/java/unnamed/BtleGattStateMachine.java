/*
 * Drives one BLE peripheral connection through a polled state machine: a one-second poll and the
 * Android GATT callbacks both become ConnectionEvents fed to handleEvent, which switches on the
 * current GattState and moves through WAIT_CONNECT, CONNECTING, DISCOVERING and
 * CONNECTED_DISCOVERED, or into RECOVERING on errors and timeouts, or into USER_DISCONNECTING and
 * the terminal USER_DISCONNECTED. GATT callbacks arrive on a thread of the Bluetooth stack, are
 * checked against the stored BluetoothGatt and re-posted on mainHandler, which also carries every
 * listener notification. The GattSession object holds the current state, GATT handle, poll
 * counter, retry limit and clean-discovery flag, guarded by its own monitor. A static
 * ConnectionLock shared by all machines gates connectGatt and is released once a machine is
 * connected, recovering or disconnecting. Constructing the machine starts the connect attempt;
 * disconnect() ends it for good and interrupt() forces a recovery cycle.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Device connection and GATT interface
 */
final class BtleGattStateMachine {
    // ----------------------------------------------------------------------------------------
    // GattState variables
    private final static ConnectionLock connectLock = new ConnectionLock((byte) 0);

    // Poll counts (one poll per POLL_MSEC) before a timeout
    private static final long CONNECT_MAX_POLLS = 20L;
    /**
     * CONNECT_MAX_POLLS bounds CONNECTING and DISCOVERING separately, about 20 s each, because the
     * poll counter restarts on every state change; this value bounds USER_DISCONNECTING to about
     * 10 s, after which the GATT is closed without waiting for the callback.
     */
    private static final long DISCONNECT_MAX_POLLS = 10L;
    /**
     * Counted in polls, not measured by any timer; it equals seconds only because POLL_MSEC is
     * 1000. It becomes the RECOVERING limit once a recovery cycle has timed out.
     */
    private static final int RECOVER_TIMEOUT_SEC = 8;
    /**
     * Delay between POLL events; every setState restarts this wait, so the first poll in a new
     * state comes a full interval after entering it.
     */
    private static final long POLL_MSEC = 1000L;

    /**
     * Used to reach the Bluetooth system service, to open the GATT connection and for analytics
     * reports.
     */
    final Context context;
    /**
     * Receives every notification; each call to it is posted on mainHandler rather than made from
     * the Bluetooth callback thread or the caller's thread.
     */
    final BtleDeviceListener listener;

    // non-static attributes -----------------------------------------------------------------
    final Logger logger;
    /**
     * Supplies the BluetoothDevice passed to connectGatt and the name used in the log tag.
     */
    final BtleConnectionParams device;
    /**
     * Every callback first compares the reporting BluetoothGatt with the stored one and drops
     * reports from any other handle, such as one already closed, then moves the work onto
     * mainHandler.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Taking gattLock makes this callback wait while the WAIT_CONNECT poll is still inside
            // connectGatt, so a state change reported before setGatt runs is compared with the new
            // handle instead of being dropped.
            synchronized (gattLock) {
                if (!gatt.equals(getGatt())) {
                    logger.error("<< GATT onConnectionStateChange unexpected GATT", GattStatus.gattStatusName(status), GattStatus.connectionStateName(newState));
                    return;
                }
                // The status and new state become events on mainHandler, so handleEvent processes
                // them serialised with the polls, which run on the same looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.info("<< GATT onConnectionStateChange", GattStatus.gattStatusName(status), GattStatus.connectionStateName(newState));
                        // Only CONNECTED and DISCONNECTED produce events; intermediate states are
                        // logged and otherwise ignored. Only GATT_CONN_NOK carries the status, as
                        // an Integer that the CONNECTING case turns into an error code.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            // Connected
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                handleEvent(ConnectionEvent.GATT_CONN_OK, null);
                            } else {
                                handleEvent(ConnectionEvent.GATT_CONN_NOK, status);
                            }
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                handleEvent(ConnectionEvent.GATT_DISCONN_OK, null);
                            } else {
                                handleEvent(ConnectionEvent.GATT_DISCONN_NOK, null);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // No lock is taken here; discoverServices is only called on a handle already returned
            // by getGatt.
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onServicesDiscovered unexpected GATT");
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    logger.infoOrError(status == BluetoothGatt.GATT_SUCCESS,
                            "<< GATT onServicesDiscovered",
                            GattStatus.gattStatusName(status), gatt.getServices().size(), "services");
                    // The event is raised whatever the status, so a failed discovery still moves
                    // DISCOVERING to CONNECTED_DISCOVERED; the failure reaches the listener only
                    // through the success flag below.
                    handleEvent(ConnectionEvent.GATT_SERVICES_DISCOVERED, null);
                    // Get the list of services
                    List<BtleService> services = new ArrayList<>();
                    // Services that BtleService.from cannot map are skipped with a warning, so the
                    // list holds only mapped services and may be empty.
                    for (BluetoothGattService service : gatt.getServices()) {
                        BtleService s = BtleService.from(service);
                        logger.info("Service found ", s);
                        if (s != null) {
                            services.add(s);
                        } else {
                            logger.warn("onServicesDiscovered unknown service", service.getUuid());
                        }
                    }
                    // Pass the final result to the user class
                    listener.onServicesDiscovered(services, status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onCharacteristicRead unexpected GATT");
                return;
            }

            // The mapping runs on the callback thread, before posting; characteristics it cannot
            // map are logged and never reach the listener.
            final BleCharacteristic bleCharacteristic = BleCharacteristic.fromGatt(characteristic);
            if (bleCharacteristic == null) {
                logger.error("<< GATT onCharacteristicRead characteristic not supported", characteristic.getUuid());
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean success = status == BluetoothGatt.GATT_SUCCESS;
                    if (success) {
                        logger.verbose("<< GATT onCharacteristicRead", bleCharacteristic);
                    } else {
                        logger.error("<< GATT onCharacteristicRead", GattStatus.gattStatusName(status), bleCharacteristic);
                    }
                    listener.onCharacteristicRead(bleCharacteristic, success);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onCharacteristicWrite unexpected GATT");
                return;
            }

            final BleCharacteristic bleCharacteristic = BleCharacteristic.fromGatt(characteristic);
            if (bleCharacteristic == null) {
                logger.error("<< GATT onCharacteristicWrite characteristic not supported", characteristic.getUuid());
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean success = status == BluetoothGatt.GATT_SUCCESS;
                    if (success) {
                        logger.verbose("<< GATT onCharacteristicWrite", bleCharacteristic);
                    } else {
                        logger.error("<< GATT onCharacteristicWrite", GattStatus.gattStatusName(status), bleCharacteristic);
                    }
                    // The listener gets only the characteristic; the status decides the log level
                    // and nothing else.
                    listener.onCharacteristicWritten(bleCharacteristic);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onCharacteristicChanged unexpected GATT");
                return;
            }

            final BleCharacteristic bleCharacteristic = BleCharacteristic.fromGatt(characteristic);
            if (bleCharacteristic == null) {
                logger.error("<< GATT onCharacteristicChanged characteristic not supported", characteristic.getUuid());
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    logger.verbose("<< GATT onCharacteristicChanged", bleCharacteristic);
                    // Notifications carry no status, so every mapped change is forwarded.
                    listener.onNotification(bleCharacteristic);
                }
            });
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onDescriptorRead unexpected GATT");
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Here the mapping happens on the main looper instead of the callback thread;
                    // unmapped descriptors are only logged and the listener is not called.
                    BleDescriptor bleDescriptor = BleDescriptor.fromGatt(descriptor);
                    if (bleDescriptor != null) {
                        boolean success = status == BluetoothGatt.GATT_SUCCESS;
                        logger.verboseOrError(success, "<< GATT onDescriptorRead", bleDescriptor);
                        listener.onDescriptorRead(bleDescriptor, success);
                    } else {
                        logger.error("<< GATT onDescriptorRead descriptor not supported", descriptor.getUuid());
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onDescriptorWrite unexpected GATT");
                return;
            }

            final BleDescriptor bleDescriptor = BleDescriptor.fromGatt(descriptor);
            if (bleDescriptor == null) {
                logger.error("<< GATT onDescriptorWrite descriptor not supported", descriptor.getUuid());
                return;
            }

            // The status is evaluated and logged on the callback thread; only the listener call is
            // posted.
            final boolean success = status == BluetoothGatt.GATT_SUCCESS;
            if (success) {
                logger.verbose("<< GATT onDescriptorWrite OK");
            } else {
                logger.error("<< GATT onDescriptorWrite FAILED", GattStatus.gattStatusName(status));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDescriptorWritten(bleDescriptor, success);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            if (!gatt.equals(getGatt())) {
                logger.error("<< GATT onReadRemoteRssi unexpected GATT");
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean success = status == BluetoothGatt.GATT_SUCCESS;
                    logger.verboseOrError(success, "<< GATT onReadRemoteRssi", GattStatus.gattStatusName(status), rssi);
                    // Failed RSSI reads are logged but never reported to the listener.
                    if (success) {
                        listener.onRssiRead(rssi);
                    }
                }
            });
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the machine; GATT events, listener calls and error reports all go through it.
     */
    final Handler mainHandler = new Handler(); // To post runnables
    /**
     * Held by onConnectionStateChange and around connectGatt plus setGatt in WAIT_CONNECT, so a
     * connection callback cannot check the handle between those two steps.
     */
    final Object gattLock = new Object(); // To ensure connection state change is sequential
    /**
     * Shared session data: current state, GATT handle, poll counter, retry limit, start time and
     * clean-discovery flag; each read or write of these fields happens inside synchronized
     * (state).
     */
    final GattSession state = new GattSession((byte) 0);
    /**
     * Bound to the same looper as mainHandler; it only ever holds pollRunnable, and schedulePoll
     * clears it before each post.
     */
    private final Handler pollHandler = new Handler();
    private final Runnable pollRunnable = new Runnable() {
        // Each poll feeds one POLL event and then queues the next, so polling continues until the
        // state becomes USER_DISCONNECTED, where schedulePoll stops posting.
        public void run() {
            handleEvent(ConnectionEvent.POLL, null);
            // Schedule the next poll
            schedulePoll();
        }
    };

    // ----------------------------------------------------------------------------------------
    // Constructor and basic GATT access
    public BtleGattStateMachine(Context context, BtleConnectionParams device, BtleDeviceListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
        this.logger = new Logger("BTLEGattSM-" + device.getDeviceName());
        logger.info("alloc-construct");
        // The connect starts from construction: when the session begins in NULL this moves it to
        // WAIT_CONNECT, whose setState also schedules the first poll one second later.
        handleEvent(ConnectionEvent.USER_CONNECT, null);
    }

    /**
     * Returns the handle last stored by setGatt; it stays set after a partial closeGatt and
     * becomes null after a full close or a failed connect.
     */
    public BluetoothGatt getGatt() {
        synchronized (state) {
            return state.gatt;
        }
    }

    /**
     * Read under the session monitor; the value may change once the lock is released, so callers
     * such as handleEvent act on a snapshot.
     */
    public GattState getState() {
        synchronized (state) {
            return state.state;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        logger.info("alloc-finalize");
        super.finalize();
    }

    // ----------------------------------------------------------------------------------------
    // GattState machine core
    private void reportUnexpectedEvent(ConnectionEvent event) {
        // Used only in NULL, where any event other than USER_CONNECT and POLL throws, unlike
        // logUnexpectedEvent.
        throw new AssertionError("Unexpected event " + event + " in state " + getState());
    }

    private void logUnexpectedEvent(ConnectionEvent event) {
        // The non-NULL states use this variant, which logs and leaves the state unchanged, for
        // events that can arrive late from the stack.
        logger.error("Unexpected event", event, "in state", getState());
    }

    // ***************************************************************************************

    // Close GATT. If 'full' is true, then close() is also called (full close).
    // If full is false, then only disconnect() is called in order to attempt reconnection if not
    // disconnect wanted.
    final void closeGatt(boolean full) {
        // disconnect() and close() are wrapped separately, so a throw from disconnect still lets a
        // full close run; each failure is logged and reported to analytics.
        BluetoothGatt gatt = getGatt();
        if (gatt != null) {
            logger.info(">> GATT disconnect()");
            try {
                gatt.disconnect();
            } catch (Exception e) {
                logger.error("doGattDisconnectClose disconnect", e.getMessage());
                e.printStackTrace();
                AnalyticsEvents.sendError(context, "BTLEGattSM", "doGattDisconnectClose", "disconnect", e.getMessage());
            }
            // A partial close keeps the handle stored, so the RECOVERING and USER_DISCONNECTING
            // paths can later close it fully; clearing it after close() lets setGatt accept a new
            // handle.
            if (full) {
                logger.info(">> GATT close()");
                try {
                    gatt.close();
                } catch (Exception e) {
                    logger.error("doGattDisconnectClose close", e.getMessage());
                    e.printStackTrace();
                    AnalyticsEvents.sendError(context, "BTLEGattSM", "doGattDisconnectClose", "close", e.getMessage());
                }
                setGatt(null);
            }
        } else {
            // Reached for example when the user disconnects from WAIT_CONNECT before any handle
            // was stored.
            logger.warn("doGattDisconnectClose: BluetoothGatt is null");
        }
    }

    // ***************************************************************************************
    private void onUserDisconnected() {
        // Close GATT client
        closeGatt(true);
        // Go to UserDisconnected state
        setState(GattState.USER_DISCONNECTED);
    }

    /**
     * Only disconnect() is called here; the full close waits for the GATT disconnect event or for
     * the DISCONNECT_MAX_POLLS timeout, both of which go through onUserDisconnected.
     */
    private void onUserDisconnecting() {
        // Disconnect GATT
        closeGatt(false);
        // Go state UserDisconnecting
        setState(GattState.USER_DISCONNECTING);
    }

    // ***************************************************************************************
    // Enter recovery and report the error to the listener
    /** The user's disconnect. */
    public final void disconnect() {
        // From WAIT_CONNECT, CONNECTING, DISCOVERING, CONNECTED_DISCOVERED and RECOVERING this
        // moves to USER_DISCONNECTING; in NULL it throws, and in the two disconnect states it is
        // only logged.
        handleEvent(ConnectionEvent.USER_DISCONNECT, null);
    }

    /**
     * Drops the link and recovers it; with cleanDiscovery the GATT cache is refreshed at the next
     * connect.
     */
    public final void interrupt(boolean cleanDiscovery) {
        // The flag is stored before the state change so the next successful connectGatt in
        // WAIT_CONNECT sees it; passing false also cancels an earlier request that has not been
        // used yet.
        synchronized (state) {
            state.reconnectPending = cleanDiscovery;
        }
        // This bypasses handleEvent and sets RECOVERING directly, whatever the current state.
        recoverWithError(BtleErrorCode.BTLE_INTERUPTED);
    }

    /**
     * Used by handleEvent and by interrupt; the state changes at once while onError is posted
     * afterwards, so the listener sees onConnecting from the RECOVERING transition before onError.
     */
    final void recoverWithError(BtleErrorCode error) {
        setState(GattState.RECOVERING);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    // ----------------------------------------------------------------------------------------
    // GattState variables manipulation
    private void setState(final GattState newState) {
        long delta;
        long now = System.currentTimeMillis(); // ms
        GattState oldState;
        synchronized (state) {
            oldState = state.state;
            // A repeated state only reschedules the poll: the poll counter, start time and
            // listener are left alone, so calling setState(RECOVERING) while recovering does not
            // restart the recovery count.
            if (oldState != newState) {
                logger.info("gotoState", oldState, ">>", newState);
                state.state = newState;
                // lastRecoveryTime is the per-state poll counter; resetting it here makes every
                // timeout count from entry into the current state.
                state.lastRecoveryTime = 0L;
                // Stats
                delta = now - state.startTime;
                state.startTime = now;
                logger.debug(getState().toString() + " 0");
            } else {
                delta = 0;
            }
        }

        // Called on every setState, even without a change, so the next poll comes a full POLL_MSEC
        // after the latest call; in USER_DISCONNECTED it posts nothing.
        schedulePoll();

        // The shared lock is released in any of these states, so another machine may start
        // connectGatt once this one is connected, recovering or disconnecting; it stays held
        // through CONNECTING and DISCOVERING.
        if (newState.equals(GattState.CONNECTED_DISCOVERED) || newState.equals(GattState.RECOVERING)
                || newState.equals(GattState.USER_DISCONNECTING)) {
            logger.debug("sConnectLock: release");
            // Once connected, or if any error, let another BTLE machine to manage the connection
            connectLock.release(this);
        }

        // schedulePoll above posts nothing in this state; this also removes any poll still queued.
        if (newState.equals(GattState.USER_DISCONNECTED)) {
            // To avoid the last pollRunnable to keep track of this machine
            pollHandler.removeCallbacksAndMessages(null);
            System.gc();
        }

        // Listener calls and the analytics timing happen only on a real change.
        if (oldState != newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notify user class
                    switch (newState) {
                    case NULL:
                        break;
                    case WAIT_CONNECT:
                        listener.onConnecting();
                        break;
                    case CONNECTING:
                        break;
                    case DISCOVERING:
                        break;
                    case CONNECTED_DISCOVERED:
                        listener.onConnected();
                        break;
                    case USER_DISCONNECTING:
                        listener.onDisconnecting();
                        break;
                    case USER_DISCONNECTED:
                        listener.onDisconnected();
                        break;
                    case RECOVERING:
                        // To the user a recovery is reported as connecting
                        listener.onConnecting();
                        break;
                    default:
                        throw new AssertionError("Unexpected enum constant " + newState);
                    }
                }
            });

            // Analytics data
            AnalyticsEvents.sendBtConnectionStateTime(context, oldState.toString(), delta);
        }
    }

    // ----------------------------------------------------------------------------------------
    // GattState machine calls this method to process an events
    @SuppressWarnings("unchecked")
    final void handleEvent(ConnectionEvent event, Object args) {
        // The state is read once; each branch below acts on this snapshot even if another thread
        // changes the state meanwhile.
        GattState s = getState();
        if (event != ConnectionEvent.POLL) { // POLL events are too frequent
            logger.debug("handleEvent", event, "in", s);
        }
        switch (s) {
        case NULL:
            switch (event) {
            // From NULL only USER_CONNECT starts the machine; POLL is counted and otherwise
            // ignored.
            case USER_CONNECT:
                setState(GattState.WAIT_CONNECT);
                break;
            case GATT_CONN_OK:
                reportUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                reportUnexpectedEvent(event);
                break;
            case GATT_DISCONN_OK:
                reportUnexpectedEvent(event);
                break;
            case GATT_DISCONN_NOK:
                reportUnexpectedEvent(event);
                break;
            case GATT_SERVICES_DISCOVERED:
                reportUnexpectedEvent(event);
                break;
            case POLL:
                incrementPollCount();  // Just for stats and debug
                break;
            case USER_DISCONNECT:
                reportUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;

        case WAIT_CONNECT:
            switch (event) {
            case USER_CONNECT:
                // Already connecting so this call has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Race condition. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_OK:
                // Race condition. Already disconnected. So a disconnect has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_NOK:
                // Race condition. Already disconnected. So a disconnect has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                // Every poll in WAIT_CONNECT retries; there is no timeout here, so the machine
                // keeps waiting for Bluetooth to be enabled or for the lock to be granted.
                incrementPollCount();  // Just for stats and debug
                // Try to connect, only when Bluetooth is enabled and no other machine is connecting
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = manager.getAdapter();
                // A missing adapter counts as disabled; the poll ends and the next one tries
                // again.
                boolean enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
                if (!enabled) {
                    logger.error("Bluetooth not enabled");
                    break;
                }
                // The static lock is shared by all machines; on refusal this one stays in
                // WAIT_CONNECT and asks again on the next poll.
                boolean done = connectLock.tryAcquire(this);
                if (done) {
                    logger.debug("sConnectLock: Allowed to connect");
                    try {
                        synchronized (gattLock) {
                            logger.info("calling connectGatt()");
                            // autoConnect is false, so the stack makes a direct connection
                            // attempt; its result arrives through onConnectionStateChange.
                            BluetoothGatt gatt = device.device.connectGatt(context, false, gattCallback);
                            if (gatt != null) {
                                logger.info(">> GATT connectGatt() OK");

                                // When a clean discovery is requested, refresh the GATT cache of the
                                // device before the services are discovered
                                boolean needsCleanDiscovery;
                                // The flag is read and cleared together so a refresh requested by
                                // interrupt(true) is applied to one connection only.
                                synchronized (state) {
                                    needsCleanDiscovery = state.reconnectPending;
                                    state.reconnectPending = false;
                                    logger.info("cleanDiscovery=", state.reconnectPending);
                                }

                                if (needsCleanDiscovery) {
                                    // The refresh runs before setGatt and before any discovery; a
                                    // false result is logged but does not stop the connection.
                                    boolean refreshResult = refreshGatt(gatt);
                                    logger.infoOrError(refreshResult, ">> GATT bluetoothGattRefresh()", refreshResult);
                                }

                                // setGatt must come before the state change and stay inside
                                // gattLock so onConnectionStateChange matches this handle.
                                setGatt(gatt);
                                setState(GattState.CONNECTING);
                            } else {
                                logger.error(">> GATT connectGatt() FAILED");
                                setGatt(null);
                                // recoverWithError moves to RECOVERING, which releases the shared
                                // lock taken above.
                                recoverWithError(BtleErrorCode.BTLE_CONNECT_GATT_FAILURE);
                            }
                        }
                    } catch (Exception e) {
                        logger.error(">> GATT connectGatt() THREW EXCEPTION");
                        e.printStackTrace();
                        setGatt(null);
                        // An exception thrown while connecting is reported with its own code but
                        // otherwise handled like a null return.
                        recoverWithError(BtleErrorCode.BTLE_CONNECT_GATT_EXCEPTION);
                    }
                } else {
                    logger.verbose("sConnectLock: Cannot connect at this time");
                }
                break;
            case USER_DISCONNECT:
                onUserDisconnecting();
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;

        case CONNECTING:
            switch (event) {
            case USER_CONNECT:
                // Already connecting so this call has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Try to discover services ASAP
                BluetoothGatt gatt = getGatt();
                if (gatt != null) {
                    if (gatt.discoverServices()) {
                        logger.info(">> GATT discoverServices() OK");
                        setState(GattState.DISCOVERING);
                    } else {
                        // Discovery could not be started
                        logger.error(">> GATT discoverServices() FAIL");
                        recoverWithError(BtleErrorCode.BTLE_DISCOVER_SERVICES_FAILURE);
                    }
                } else {
                    // BluetoothGatt is unexpectedly null
                    logger.error("Cant discover. Unexpected missing BluetoothGatt");
                    recoverWithError(BtleErrorCode.BTLE_DISCOVER_SERVICES_FAILURE);
                }
                break;
            case GATT_CONN_NOK:
                // Try to diagnose why the connectGatt() call failed to provide better data to the
                // caller
                BtleErrorCode fail;
                // args is the Integer status from onConnectionStateChange, the only sender of
                // GATT_CONN_NOK, and unboxing it needs that value to be present. GATT_FAILURE maps
                // to a plain connect failure and any status not listed to the unknown-error code.
                switch ((int)args) {
                case 141:
                    fail = BtleErrorCode.BTLE_CONNECT_GATT_ENCRYPTED_NO_MITM;
                    break;
                case BluetoothGatt.GATT_FAILURE: // 257
                    fail = BtleErrorCode.BTLE_CONNECT_GATT_FAILURE;
                    break;
                default:
                    fail = BtleErrorCode.BTLE_CONNECT_GATT_UNKNOWN_ERROR;
                    break;
                }
                recoverWithError(fail);
                break;
            case GATT_DISCONN_OK:
                recoverWithError(BtleErrorCode.BTLE_UNEXPECTED_DISCONNECT);
                break;
            case GATT_DISCONN_NOK:
                recoverWithError(BtleErrorCode.BTLE_UNEXPECTED_DISCONNECT);
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                // Wait for the CONN event
                long t = incrementPollCount();
                // t counts polls since entering CONNECTING, so the 20th poll, about 20 s in, gives
                // up; every fifth poll before that logs progress, at 5, 10 and 15.
                if (t >= CONNECT_MAX_POLLS) {
                    logger.error(getState(), "TIMEOUT");
                    recoverWithError(BtleErrorCode.BTLE_CONNECT_GATT_TIMEOUT);
                } else if (t % 5 == 0) {
                    logger.debug("Still connecting...");
                }
                break;
            case USER_DISCONNECT:
                onUserDisconnecting();
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;

        case DISCOVERING:
            switch (event) {
            case USER_CONNECT:
                // Already connected so this call has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition. Already connecting. So a connect has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Race Condition. Going to discover but connection failed
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_DISCONN_OK:
                // Race Condition. Going to discover but connection was lost
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_DISCONN_NOK:
                // Race Condition. Going to discover but connection was lost
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_SERVICES_DISCOVERED:
                // Entering CONNECTED_DISCOVERED notifies onConnected, releases the shared lock and
                // restarts the poll counter used for onPoll.
                setState(GattState.CONNECTED_DISCOVERED);
                break;
            case POLL:
                // Wait for the services discovered event
                long t = incrementPollCount();
                // Same 20-poll limit as CONNECTING, counted anew from entry into DISCOVERING, so
                // connect plus discovery may take up to about 40 s.
                if (t >= CONNECT_MAX_POLLS) {
                    logger.error(getState(), "TIMEOUT");
                    recoverWithError(BtleErrorCode.BTLE_DISCOVER_SERVICES_TIMEOUT);
                } else if (t % 5 == 0) {
                    logger.debug("Still discovering...");
                }
                break;
            case USER_DISCONNECT:
                onUserDisconnecting();
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;

        case CONNECTED_DISCOVERED:
            switch (event) {
            case USER_CONNECT:
                // Already connected so this call has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition. Already connected. Connect has no effect
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Connection was lost: try to re-connect
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_DISCONN_OK:
                // Disconnection without Close() call from user
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_DISCONN_NOK:
                // Reconnect without close
                recoverWithError(BtleErrorCode.BTLE_CONNECTION_LOST);
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                // The counter restarts at 1 on entering this state, so the listener gets the
                // number of polls, roughly seconds, since the link became usable.
                final long pollCount = incrementPollCount();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPoll(pollCount);
                    }
                });
                break;
            case USER_DISCONNECT:
                onUserDisconnecting();
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;

        case USER_DISCONNECTING:
            switch (event) {
            case USER_CONNECT:
                // Cannot connect in USER_DISCONNECTING state
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition: cannot connect. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Race condition: cannot connect. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_OK:
                // Expected disconnection
                onUserDisconnected();
                break;
            case GATT_DISCONN_NOK:
                // Expected disconnection, with error
                onUserDisconnected();
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                // Wait until the disconnect is complete
                long t = incrementPollCount();
                // After 10 polls without a disconnect callback the GATT is closed and the state
                // ends as if the callback had come.
                if (t >= DISCONNECT_MAX_POLLS) {
                    // Just abort it when timeout
                    logger.error(getState(), "TIMEOUT");
                    onUserDisconnected();
                } else if (t % 5 == 0) {
                    logger.debug("Still disconnecting...");
                }
                break;
            case USER_DISCONNECT:
                logUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }

            break;
        // Terminal: every event is only logged, and no further polls are scheduled.
        case USER_DISCONNECTED:
            switch (event) {
            case USER_CONNECT:
                // Disconnect is final
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition: cannot connect. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Race condition: cannot connect. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_OK:
                // Race condition: already expected disconnection. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_NOK:
                // Race condition: already expected disconnection. Ignored
                logUnexpectedEvent(event);
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                logUnexpectedEvent(event);
                break;
            case USER_DISCONNECT:
                logUnexpectedEvent(event);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }

            break;
        case RECOVERING: // Waiting for recovery timeout
            switch (event) {
            case USER_CONNECT:
                // Race condition: already connecting
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_OK:
                // Race condition: already connected
                logUnexpectedEvent(event);
                break;
            case GATT_CONN_NOK:
                // Race condition: already connected
                logUnexpectedEvent(event);
                break;
            case GATT_DISCONN_OK:
                // Expected disconnection. Keep retrying connection
                break;
            case GATT_DISCONN_NOK:
                // Race condition: already disconnected
                logUnexpectedEvent(event);
                break;
            case GATT_SERVICES_DISCOVERED:
                logUnexpectedEvent(event);
                break;
            case POLL:
                // retryTime is the number of polls since RECOVERING was entered; state.retryCount
                // is the limit it is compared with.
                long retryTime = incrementPollCount();
                boolean timeout;
                synchronized (state) {
                    // After a timeout the limit is set to RECOVER_TIMEOUT_SEC, so later cycles run
                    // 8 polls: polls 1 to 7 call disconnect again, and poll 8 closes the handle
                    // fully and returns to WAIT_CONNECT.
                    timeout = retryTime >= state.retryCount;
                    if (timeout) {
                        state.retryCount = RECOVER_TIMEOUT_SEC;
                        logger.info("recoveryTimeSec=", state.retryCount);
                    }
                }
                // Recovering loop with timeout
                if (timeout) {
                    // Just abort it when timeout
                    logger.error(getState(), "TIMEOUT");
                    // Close fully and try to connect again
                    closeGatt(true);
                    // Going back to WAIT_CONNECT makes the next polls retry connectGatt; the
                    // handle is null now, so setGatt accepts the new one.
                    setState(GattState.WAIT_CONNECT);
                } else {
                    // Each poll before the limit repeats disconnect on the stored handle; the
                    // GATT_DISCONN_OK this may produce is ignored above.
                    closeGatt(false);
                }
                break;
            case USER_DISCONNECT:
                onUserDisconnecting();
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + event);
            }
            break;
        default:
            throw new AssertionError("Unexpected enum constant " + s);
        }
    }

    /**
     * Increments and returns the per-state counter, so the first poll after a state change returns
     * 1; setState resets it to 0.
     */
    private long incrementPollCount() {
        synchronized (state) {
            state.lastRecoveryTime++;
            logger.debug(getState().toString() + " " + Long.toString(state.lastRecoveryTime));
            return state.lastRecoveryTime;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Schedules the next POLL event of the state machine
    final void schedulePoll() {
        // Removing every pending message first keeps at most one queued poll, so calls from
        // setState and from pollRunnable never stack up into faster polling.
        pollHandler.removeCallbacksAndMessages(null);
        // Only if not GattState.USER_DISCONNECTED
        if (!getState().equals(GattState.USER_DISCONNECTED)) {
            pollHandler.postDelayed(pollRunnable, POLL_MSEC);
        }
    }

    /**
     * Storing a new handle while one is still kept fails the JUnit assertion, so a full closeGatt
     * or setGatt(null) must come first; null can always be stored.
     */
    private void setGatt(BluetoothGatt g) {
        synchronized (state) {
            if (g != null) {
                Assert.assertNull(state.gatt);
            }
            state.gatt = g;
        }
    }

    // Calls the hidden BluetoothGatt.refresh() method through reflection
    private static boolean refreshGatt(final BluetoothGatt gatt) {
        try {
            // Looked up by name with getMethod; a missing method, a failed invocation or any other
            // exception ends in false.
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                return (Boolean) localMethod.invoke(gatt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

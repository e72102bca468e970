/*
 * Owns one live sensor. The constructor builds a device implementation chosen by the descriptor's
 * network type, connection type and sensor type, and hands it an inner proxy that receives its
 * events. The proxy updates a shared state holder and, only when the state really changes, passes
 * the new state first to every registered SensorConnectionListener and then to the lifecycle
 * registry. Errors, firmware status and newly seen capabilities are forwarded as well. disconnect
 * calls init on the device and then reports removal.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A connection to a single sensor device.
 */
public final class SensorConnection {

    /**
     * Every event the device reports arrives here. Listeners always hear of a state change before
     * the registry does.
     */
    private final class DeviceEventProxy implements DeviceListener3 {
        @Override
        public final void onDeviceConnecting() {
            log.debug("<< onDeviceConnecting");
            // A repeated CONNECTING report is dropped, so listeners and the registry see each
            // transition only once.
            if (setConnectionState(ConnectionState3.CONNECTING)) {
                for (SensorConnectionListener l : listeners) {
                    l.onStateChanged(ConnectionState3.CONNECTING);
                }
                registry.onConnecting(SensorConnection.this);
            }
        }

        @Override
        public final void onDeviceConnected() {
            log.debug("<< onDeviceConnected");
            if (setConnectionState(ConnectionState3.CONNECTED)) {
                for (SensorConnectionListener l : listeners) {
                    l.onStateChanged(ConnectionState3.CONNECTED);
                }
                registry.onConnected(SensorConnection.this);
            }
        }

        @Override
        public final void onDeviceDisconnecting() {
            log.debug("<< onDeviceDisconnecting");
            if (setConnectionState(ConnectionState3.DISCONNECTING)) {
                for (SensorConnectionListener l : listeners) {
                    l.onStateChanged(ConnectionState3.DISCONNECTING);
                }
                registry.onDisconnecting(SensorConnection.this);
            }
        }

        @Override
        public final void onDeviceDisconnected() {
            log.debug("<< onDeviceDisconnected");
            if (setConnectionState(ConnectionState3.DISCONNECTED)) {
                for (SensorConnectionListener l : listeners) {
                    l.onStateChanged(ConnectionState3.DISCONNECTED);
                }
                registry.onDisconnected(SensorConnection.this);
            }
        }

        @Override
        public final void onMessage(BtleErrorCode elem) {
            // Errors are not deduplicated and do not change the state. Each one goes to the
            // listeners and then to analytics, along with the resolved device model.
            log.warn("<< onDeviceError", elem);
            for (SensorConnectionListener l : listeners) {
                l.onError(elem);
            }
            AnalyticsEvents.sendDeviceError(context, delegate.descriptor.getDeviceModel(), elem);
        }

        @Override
        public final void onStatus(String name, String version) {
            log.debug("<< onFirmwareUpdateRequired", name, version);
            // The registry receives name as the current value and version as the minimum value, in
            // that order.
            registry.onFirmwareUpdateRequired(SensorConnection.this, name, version);
        }

        private boolean setConnectionState(ConnectionState3 state) {
            log.debug("setConnectionState", state);
            // Locking the holder keeps the compare and the write together. For example, CONNECTED
            // followed by CONNECTED returns true and then false. Listeners are notified after the
            // lock is released.
            synchronized (connectionState) {
                if (connectionState.state != state) {
                    connectionState.state = state;
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public final void onCapability(DataPageType event) {
            log.debug("<< onNewCapabilityDetected", event);
            for (SensorConnectionListener l : listeners) {
                l.onCapabilityDetected(SensorConnection.this, event);
            }
            // The listeners have already been told either way. A page missing from the
            // descriptor's expected set is only logged.
            if(!delegate.descriptor.getCharacteristics().contains(event)){
                log.info("onNewCapabilityDetected", event, "not found in lookup for", delegate.descriptor.getDeviceModel());
            }
        }
    }

    private final Logger log;
    /**
     * A copy-on-write set lets the callbacks iterate while listeners are added or removed, and it
     * ignores a listener that is added twice.
     */
    final CopyOnWriteArraySet<SensorConnectionListener> listeners = new CopyOnWriteArraySet<>();
    public final DeviceBase delegate;
    /**
     * This is created by a field initializer, so it exists before the constructor body hands it to
     * the device.
     */
    private final DeviceListener3 deviceListener = new DeviceEventProxy(); // forwards per-instance events
    final Context context;
    final ConnectionLifecycleListener registry;
    /**
     * The holder starts as DISCONNECTED, so a first DISCONNECTED event from the device is not
     * forwarded.
     */
    final ConnectionStateHolder connectionState = new ConnectionStateHolder();

    /**
     * Creates the device implementation that matches the descriptor's network type.
     */
    public SensorConnection(Context context, ConnectionParams descriptor, ConnectionLifecycleListener registry, SensorConnectionListener listener) {

        log = new Logger("SensorConnection " + descriptor.getDeviceName());
        this.context = context;
        this.registry = registry;

        // A null listener is skipped, leaving the set empty until one is added.
        if (listener != null) {
            this.listeners.add(listener);
        }

        final DeviceBase theDevice;

        // Each branch casts the descriptor to the subclass for its network type. A descriptor
        // whose class does not match its networkType throws ClassCastException.
        switch (descriptor.networkType) {

            case BTLE: {
                final BtleConnectionParams p = (BtleConnectionParams) descriptor;
                theDevice = new BtleDevice(context, p, deviceListener);
                break;
            }

            case ANT: {
                final AntConnectionParams p = (AntConnectionParams) descriptor;
                DeviceBase theAntConnection = null;
                switch (p.type) {

                    case SENSOR: {
                        final AntSensorConnectionParams s = (AntSensorConnectionParams) p;
                        AntPlusSensor sensor = null;
                        switch (s.antSensorType) {

                            case ANTPLUS_BIKE_CADENCE_SENSOR:
                                sensor = new SimDevice(context, s, deviceListener);
                                break;

                            case ANTPLUS_BIKE_POWER_SENSOR:
                                sensor = new BikePowerSensor(context, s, deviceListener);
                                break;

                            case ANTPLUS_BIKE_SPEED_SENSOR:
                                sensor = new BikeSpeedSensor(context, s, deviceListener);
                                break;

                            case ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR:
                                sensor = new BikeSpeedCadenceSensor(context, s, deviceListener);
                                break;

                            case ANTPLUS_HEART_RATE_SENSOR:
                                sensor = new HeartRateSensor(context, s, deviceListener);
                                break;

                            case ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR:
                                sensor = new StrideSdmController(context, s, deviceListener);
                                break;

                            default:
                                break;
                        }
                        if (sensor == null) {
                            throw new AssertionError("Unrecognized ANT sensor type " + s.antSensorType);
                        }
                        // Only ANT sensors get a connect call here. The BTLE and simulated devices
                        // are only constructed in this method.
                        sensor.connect(context);
                        theAntConnection = sensor;
                        break;
                    }

                    default:
                        break;
                }
                if (theAntConnection == null) {
                    throw new AssertionError("Unrecognized ANT connection type " + p.type);
                }
                theDevice = theAntConnection;
                break;
            }

            case SIM: {
                final SimConnectionParams p = (SimConnectionParams) descriptor;
                theDevice = new SimulatedDevice(context, p, deviceListener);
                break;
            }

            default:
                throw new AssertionError("Unexpected NetworkType " + descriptor.networkType.toString());

        }

        this.delegate = theDevice;
    }

    public final void disconnect() {
        log.info("disconnect");
        // The device is reset before the registry is told that this connection was removed.
        delegate.init();
        registry.onRemoved(this);
    }

    @Override
    public final String toString() {
        return "SensorConnection [name=" + delegate.getName() + "]";
    }

    public final CapabilityHandler getCapability(DataPageType name) {
        // The lookup is left entirely to the device implementation chosen in the constructor.
        return delegate.findHelper(name);
    }
}

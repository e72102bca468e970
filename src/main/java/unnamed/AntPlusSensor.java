/*
 * Base class for one ANT+ sensor link: it drives the connection, maps plugin device states to
 * connection states and turns the plugin's common data events into packets sent through
 * dispatchEvent. connect() posts CONNECTING and calls the subclass's startConnection, whose access
 * request is answered through onConnectionResult. On success that method keeps the granted pcc,
 * feeds its initial state to deviceStateReceiver and subscribes the RSSI, device-info and battery
 * receivers. State changes are applied on the handler by postConnectionState, which notifies
 * helpers and then the listener. Every state read and write locks on the shared state object,
 * whose ready flag records that a disconnect was requested: init sets it and connect clears it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dsi.ant.plugins.antplus.pcc.defines.BatteryStatus;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IDeviceStateChangeReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc.IBatteryStatusReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc.IManufacturerIdentificationReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc.IProductInformationReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc.IRssiReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc.IManufacturerAndSerialReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusLegacyCommonPcc.IVersionAndModelReceiver;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public abstract class AntPlusSensor extends SimpleDevice {
    /**
     * Serves as the lock for all connection bookkeeping and holds both the current
     * ConnectionState3 and the disconnect-requested flag.
     */
    final LinkState state = new LinkState(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so state
     * updates and retries run on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Holds each pcc granted access. It is filled in onConnectionResult and emptied in init after
     * every entry is released, both under the state lock.
     */
    private final Set<AntPluginPcc> connectedPccs = new HashSet<>(1);
    /**
     * Shared with the helpers registered in the constructor, giving them access to other helpers,
     * the device model, capability reports and the connected state.
     */
    final DeviceConnection sensorCallbacks = new DeviceConnection() {
        public final CapabilityData getHelper(DataPageType pageType) {
            return AntPlusSensor.this.findHelper(pageType);
        }

        public final DeviceModel getSession() {
            return AntPlusSensor.this.descriptor.getDeviceModel();
        }

        public final void addCapability(DataPageType pageType) {
            AntPlusSensor.this.listener.onCapability(pageType);
        }

        public final boolean isConnected() {
            // Goes through createState, so it reports only a state already applied on the handler,
            // not one still queued.
            return AntPlusSensor.this.createState() == ConnectionState3.CONNECTED;
        }
    };
    /**
     * Starts from the current state, so an unrecognized plugin state re-posts the current value,
     * and postConnectionState then drops it as unchanged.
     */
    final IDeviceStateChangeReceiver deviceStateReceiver = new IDeviceStateChangeReceiver() {
        public final void onDeviceStateChange(DeviceState deviceState) {
            synchronized (AntPlusSensor.this.state) {
                AntPlusSensor.this.logger.debug(new Object[]{"IDeviceStateChangeReceiver.onDeviceStateChange=" + deviceState});
                ConnectionState3 state = AntPlusSensor.this.state.state;
                switch (deviceState) {
                    case CLOSED:
                        state = ConnectionState3.DISCONNECTED;
                        break;
                    case SEARCHING:
                        state = ConnectionState3.CONNECTING;
                        break;
                    case TRACKING:
                        state = ConnectionState3.CONNECTED;
                        break;
                    // If a disconnect was requested, a dead channel ends as DISCONNECTED.
                    // Otherwise the sensor stays CONNECTING and a new connection attempt is
                    // scheduled 2000 ms later.
                    case DEAD:
                        if (AntPlusSensor.this.state.ready) {
                            state = ConnectionState3.DISCONNECTED;
                            break;
                        } else {
                            state = ConnectionState3.CONNECTING;
                            AntPlusSensor.this.handler.postDelayed(new Runnable() {
                                public final void run() {
                                    synchronized (AntPlusSensor.this.state) {
                                        // Rechecked when the retry fires, so a disconnect or a
                                        // successful connection in the meantime cancels the retry.
                                        if (ConnectionState3.CONNECTING == AntPlusSensor.this.createState()) {
                                            AntPlusSensor.this.startConnection(AntPlusSensor.this.context);
                                        }
                                    }
                                }
                            }, 2000);
                            break;
                        }
                    case UNRECOGNIZED:
                        AntPlusSensor.this.logger.warn("Unrecognized device state reported, ignoring");
                        break;
                }
                // Handed to the handler rather than assigned here, so listeners always run on the
                // handler thread.
                AntPlusSensor.this.postConnectionState(state);
            }
        }
    };
    /**
     * Stores the signal value on the descriptor; the timestamp and flags are ignored.
     */
    protected final IRssiReceiver rssiReceiver = new IRssiReceiver() {
        public final void onRssiData(long l, EnumSet<EventFlag> enumSet, int signal) {
            AntPlusSensor.this.descriptor.setRssi(signal);
        }
    };
    /**
     * Maps battery status to a level: CRITICAL gives 1, LOW gives 11, OK, GOOD and NEW give 51.
     * Any other status leaves -1, which is still dispatched.
     */
    protected final IBatteryStatusReceiver batteryStatusReceiver = new IBatteryStatusReceiver() {
        public final void onNewBatteryStatus(long estTimestamp, EnumSet<EventFlag> eventFlags, long cumulativeOperatingTime, BigDecimal batteryVoltage, BatteryStatus batteryStatus, int coarseVoltage, int fractionalVoltage, int batteryIndex) {
            int serviceLevel = -1;
            switch (batteryStatus) {
                case CRITICAL:
                    serviceLevel = 1;
                    break;
                case LOW:
                    serviceLevel = 11;
                    break;
                case OK:
                    serviceLevel = 51;
                    break;
                case GOOD:
                    serviceLevel = 51;
                    break;
                case NEW:
                    serviceLevel = 51;
                    break;
            }
            AntPlusSensor.this.dispatchEvent(new BatteryLevelPacket(serviceLevel));
        }
    };
    /**
     * Sent for common pccs when the sensor type supports DeviceInfo. It publishes the hardware
     * revision and feeds the manufacturer and model into the first-value-wins updates.
     */
    protected final IManufacturerIdentificationReceiver manufacturerIdReceiver = new IManufacturerIdentificationReceiver() {
        public final void onNewManufacturerIdentification(long estTimestamp, EnumSet<EventFlag> eventFlags, int hardwareRevision, int manufacturerId, int modelNumberAnt) {
            AntPlusSensor.this.dispatchEvent(new HardwareRevisionPacket(hardwareRevision));
            AntPlusSensor.this.updateManufacturer(manufacturerId);
            AntPlusSensor.this.updateModelNumber(modelNumberAnt);
        }
    };
    protected final IProductInformationReceiver productInfoReceiver = new IProductInformationReceiver() {
        public final void onNewProductInformation(long estTimestamp, EnumSet<EventFlag> eventFlags, int softwareRevisionMajor, int softwareRevisionMinor, long serialNumber) {
            // Builds the firmware string from the major and minor numbers. For example, major 3
            // with minor 2 gives "3.2". A minor of 255 or a negative minor is dropped, so major 3
            // with minor 255 gives "3".
            StringBuilder version = new StringBuilder(Integer.toString(softwareRevisionMajor));
            if (softwareRevisionMinor >= 0 && softwareRevisionMinor < 255) {
                version.append('.').append(Integer.toString(softwareRevisionMinor));
            }
            AntPlusSensor.this.dispatchEvent(new FirmwareRevisionPacket(version.toString()));
            AntPlusSensor.this.dispatchEvent(new SerialNumberPacket(serialNumber));
        }
    };
    /**
     * Used instead of the two receivers above for legacy pccs. It carries manufacturer and serial
     * in one event.
     */
    protected final IManufacturerAndSerialReceiver manufacturerSerialReceiver = new IManufacturerAndSerialReceiver() {
        public final void onNewManufacturerAndSerial(long l, EnumSet<EventFlag> enumSet, int manufacturerId, int serialNumber) {
            AntPlusSensor.this.updateManufacturer(manufacturerId);
            AntPlusSensor.this.dispatchEvent(new SerialNumberPacket(serialNumber));
        }
    };
    protected final IVersionAndModelReceiver versionModelReceiver = new IVersionAndModelReceiver() {
        // Legacy devices report one software revision number, so the firmware string has no minor
        // part.
        public final void onNewVersionAndModel(long l, EnumSet<EventFlag> enumSet, int hardwareRevision, int softwareRevision, int modelNumber) {
            AntPlusSensor.this.dispatchEvent(new HardwareRevisionPacket(hardwareRevision));
            AntPlusSensor.this.dispatchEvent(new FirmwareRevisionPacket(Integer.toString(softwareRevision)));
            AntPlusSensor.this.updateModelNumber(modelNumber);
        }
    };
    protected final Logger logger;

    /**
     * Called with the state lock held, from connect, from the delayed retry after DEAD and after a
     * search timeout. An implementation must report its access result through onConnectionResult.
     */
    protected abstract void startConnection(Context context);

    /**
     * Starts DISCONNECTED and registers the device-info and battery helpers, both wired to
     * sensorCallbacks.
     */
    protected AntPlusSensor(Context ctx, AntSensorConnectionParams params, DeviceListener3 listener) {
        super(ctx, params, listener);
        this.logger = new Logger("AntPlusSensor " + params.getDeviceName());
        this.state.state = ConnectionState3.DISCONNECTED;
        registerHelper(new DeviceInfoManager(this.context, params.getAddress(), this.sensorCallbacks));
        registerHelper(new BatteryManager(this.sensorCallbacks));
    }

    // Keeps only the first manufacturer reported for this sensor, then publishes it
    private void updateManufacturer(int manufacturerId) {
        // The name is resolved from the id on every call. The dispatched packet carries this newly
        // reported name even when an earlier one is already stored.
        String manufacturer = Manufacturer.fromId(manufacturerId).toString();
        AntConnectionParams params = (AntConnectionParams) this.descriptor;
        // Locking on the shared info keeps the check-then-set atomic when two receivers report a
        // manufacturer at once.
        synchronized (params.info) {
            if (params.info.name == null) {
                params.info.name = manufacturer;
                AntConnectionParams.LOG.info("Manufacturer: " + manufacturer);
            }
        }
        dispatchEvent(new ManufacturerNamePacket(manufacturer));
    }

    // Keeps only the first model number reported for this sensor, then publishes it
    private void updateModelNumber(int modelNumber) {
        AntConnectionParams params = (AntConnectionParams) this.descriptor;
        synchronized (params.info) {
            // -1 marks a model number not yet stored. The packet below is dispatched on every call
            // regardless.
            if (-1 == params.info.model) {
                params.info.model = modelNumber;
                AntConnectionParams.LOG.info("Model Number: " + modelNumber);
            }
        }
        dispatchEvent(new ModelNumberPacket(modelNumber));
    }

    /**
     * Applies a state change asynchronously on the handler. A value equal to the current state is
     * dropped, so helpers and the listener see each transition once. Helpers are told before the
     * listener.
     */
    final void postConnectionState(final ConnectionState3 newState) {
        this.handler.post(new Runnable() {
            public final void run() {
                synchronized (AntPlusSensor.this.state) {
                    AntPlusSensor.this.logger.debug(new Object[]{"updateConnectionState: " + newState});
                    if (newState != AntPlusSensor.this.state.state) {
                        AntPlusSensor.this.state.state = newState;
                        switch (newState) {
                            case CONNECTED:
                                for (CharacteristicHelper helper : AntPlusSensor.this.helpers.values()) {
                                    helper.onConnected();
                                }
                                AntPlusSensor.this.listener.onDeviceConnected();
                                break;
                            case DISCONNECTED:
                                for (CharacteristicHelper helper2 : AntPlusSensor.this.helpers.values()) {
                                    helper2.onDisconnected();
                                }
                                AntPlusSensor.this.listener.onDeviceDisconnected();
                                break;
                            case CONNECTING:
                                for (CharacteristicHelper helper3 : AntPlusSensor.this.helpers.values()) {
                                    helper3.onConnecting();
                                }
                                AntPlusSensor.this.listener.onDeviceConnecting();
                                break;
                            case DISCONNECTING:
                                for (CharacteristicHelper helper4 : AntPlusSensor.this.helpers.values()) {
                                    helper4.onDisconnecting();
                                }
                                AntPlusSensor.this.listener.onDeviceDisconnecting();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the plugin's answer to an access request made by startConnection. SUCCESS keeps the
     * pcc and subscribes, SEARCH_TIMEOUT restarts the search, and every failure is reported as
     * DEAD, which retries or disconnects depending on the disconnect flag.
     */
    protected final void onConnectionResult(AntPluginPcc pcc, RequestAccessResult requestAccessResult, DeviceState initialDeviceState) {
        this.logger.debug(new Object[]{"onConnectionResultReceived: " + requestAccessResult});
        switch (requestAccessResult) {
            case SUCCESS:
                if (pcc != null) {
                    synchronized (this.state) {
                        // A disconnect that arrived while the request was pending wins: the new
                        // pcc is released at once and never stored.
                        if (this.state.ready) {
                            this.logger.debug(new Object[]{"Disconnecting as disconnect had been requested"});
                            pcc.releaseAccess();
                        } else {
                            this.logger.info("Connected");
                            this.connectedPccs.add(pcc);
                            AntSensorType antSensorType = ((AntSensorConnectionParams) this.descriptor).antSensorType;
                            // The pcc's initial state is applied before any subscription, so the
                            // connection state is set before data events arrive.
                            this.deviceStateReceiver.onDeviceStateChange(initialDeviceState);
                            if (pcc instanceof AntPlusCommonPcc) {
                                this.logger.debug(new Object[]{"Subscribing for (common) RSSI Event"});
                                ((AntPlusCommonPcc) pcc).subscribeRssiEvent(this.rssiReceiver);
                            } else if (pcc instanceof AntPlusLegacyCommonPcc) {
                                this.logger.debug(new Object[]{"Subscribing for (legacy common) RSSI Event"});
                                ((AntPlusLegacyCommonPcc) pcc).subscribeRssiEvent(this.rssiReceiver);
                            }
                            // Common pccs get separate manufacturer and product events, while
                            // legacy pccs get the combined manufacturer/serial and version/model
                            // events. Other pcc types get no device-info subscription.
                            if (antSensorType.supports(DataPageType.DeviceInfo)) {
                                if (pcc instanceof AntPlusCommonPcc) {
                                    this.logger.debug(new Object[]{"Subscribing for Manufacturer Identification Event"});
                                    ((AntPlusCommonPcc) pcc).subscribeManufacturerIdentificationEvent(this.manufacturerIdReceiver);
                                    this.logger.debug(new Object[]{"Subscribing for Product Information Event"});
                                    ((AntPlusCommonPcc) pcc).subscribeProductInformationEvent(this.productInfoReceiver);
                                }
                                else if (pcc instanceof AntPlusLegacyCommonPcc) {
                                    this.logger.debug(new Object[]{"Subscribing for Manufacturer and Serial Event"});
                                    ((AntPlusLegacyCommonPcc) pcc).subscribeManufacturerAndSerialEvent(this.manufacturerSerialReceiver);
                                    this.logger.debug(new Object[]{"Subscribing for Version and Model Event"});
                                    ((AntPlusLegacyCommonPcc) pcc).subscribeVersionAndModelEvent(this.versionModelReceiver);
                                }
                            }
                            // Battery status is subscribed only for common pccs, even when the
                            // sensor type supports Battery.
                            if (antSensorType.supports(DataPageType.Battery) && (pcc instanceof AntPlusCommonPcc)) {
                                this.logger.debug(new Object[]{"Subscribing for Battery Status Event"});
                                ((AntPlusCommonPcc) pcc).subscribeBatteryStatusEvent(this.batteryStatusReceiver);
                            }
                        }
                    }
                    return;
                }
                // A SUCCESS without a pcc is treated as a disconnect request.
                init();
                return;
            // An expired search is restarted at once unless a disconnect was requested, in which
            // case the initial state is applied instead.
            case SEARCH_TIMEOUT:
                synchronized (this.state) {
                    if (this.state.ready) {
                        this.logger.info("Not continuing search as disconnect had been requested");
                        this.deviceStateReceiver.onDeviceStateChange(initialDeviceState);
                        return;
                    }
                    startConnection(this.context);
                    return;
                }
            // All of these go through the DEAD path, so the sensor retries after 2000 ms unless a
            // disconnect was requested.
            case ADAPTER_NOT_DETECTED:
            case BAD_PARAMS:
            case CHANNEL_NOT_AVAILABLE:
            case OTHER_FAILURE:
            case DEPENDENCY_NOT_INSTALLED:
            case DEVICE_ALREADY_IN_USE:
            case UNRECOGNIZED:
                this.logger.debug(new Object[]{"Connection Failure: " + requestAccessResult});
                this.deviceStateReceiver.onDeviceStateChange(DeviceState.DEAD);
                return;
            case ALREADY_SUBSCRIBED:
                this.logger.warn("Internal error: ANT+ API thinks we were already connected to sensor");
                this.logger.debug(new Object[]{"Connection Failure: " + requestAccessResult});
                this.deviceStateReceiver.onDeviceStateChange(DeviceState.DEAD);
                return;
            // A cancelled request is also treated as DEAD and is retried like any other failure.
            case USER_CANCELLED:
                this.logger.debug(new Object[]{"Connection cancelled"});
                this.deviceStateReceiver.onDeviceStateChange(DeviceState.DEAD);
                return;
            default:
                return;
        }
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns null when nothing matches. It
     * iterates a copy so the set can change during the loop.
     */
    public final AntPluginPcc findPcc(Class<? extends AntPluginPcc> pccClass) {
        for (AntPluginPcc pcc : new HashSet<>(this.connectedPccs)) {
            if (pcc.getClass().equals(pccClass)) {
                try {
                    return pccClass.cast(pcc);
                } catch (ClassCastException e) {
                }
            }
        }
        return null;
    }

    public final int getDeviceNumber() {
        return ((AntSensorConnectionParams) this.descriptor).deviceNumber;
    }

    /**
     * Reads the current state under the lock. States still queued by postConnectionState are not
     * yet visible here.
     */
    @Override
    public final ConnectionState3 createState() {
        ConnectionState3 connectionState3;
        synchronized (this.state) {
            connectionState3 = this.state.state;
        }
        return connectionState3;
    }

    /**
     * Clears the disconnect flag first, so later DEAD or timeout results retry instead of
     * stopping. A connection starts only from DISCONNECTED or DISCONNECTING.
     */
    public final void connect(Context ctx) {
        synchronized (this.state) {
            this.state.ready = false;
            switch (createState()) {
                case CONNECTED:
                case CONNECTING:
                    this.logger.debug(new Object[]{"Connect request ignored, already connected/connecting"});
                    break;
                case DISCONNECTED:
                case DISCONNECTING:
                    // The CONNECTING state is queued, not applied, so a second connect call made
                    // before the handler runs still sees the old state and starts another
                    // connection.
                    postConnectionState(ConnectionState3.CONNECTING);
                    startConnection(ctx);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Disconnects: from CONNECTED or CONNECTING it releases every stored pcc and empties the set;
     * in other states it only logs.
     */
    @Override
    public final void init() {
        synchronized (this.state) {
            this.logger.verbose("disconnect");
            switch (createState()) {
                case CONNECTED:
                case CONNECTING:
                    postConnectionState(ConnectionState3.DISCONNECTING);
                    // Setting the flag under the lock means any access result or DEAD report
                    // arriving later releases its pcc or ends as DISCONNECTED instead of
                    // reconnecting.
                    this.state.ready = true;
                    for (AntPluginPcc pcc : this.connectedPccs) {
                        pcc.releaseAccess();
                    }
                    this.connectedPccs.clear();
                    break;
                case DISCONNECTED:
                case DISCONNECTING:
                    this.logger.debug(new Object[]{"Disconnect request ignored, already disconnected/disconnecting"});
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scales by 1024 and truncates toward zero. For example, 1.5 gives 1536 and 0.001 gives 1.024,
     * which becomes 1. The int conversion keeps only the low-order bits on overflow.
     */
    protected static int toRawValue(BigDecimal value) {
        return value.multiply(new BigDecimal(1024)).intValue();
    }
}

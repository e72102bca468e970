/*
 * Connects to a Bluetooth LE device through a BtleGatt link and manages a set of
 * CharacteristicHelper objects stored by class. BtleGatt reports through the deviceListener field.
 * Connection-phase callbacks go to every helper and then to the outer listener. Service discovery
 * disables every helper except the ConnectionHelper, then enables or creates helpers for the
 * characteristic types found. Some typed entries are removed from the lookup so that later steps
 * skip them. createState turns the GATT state into a ConnectionState3, and init runs the
 * disconnect sequence, which is delayed when an upgrade or shutdown must finish first.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Bluetooth LE device that creates and enables characteristic helpers for the discovered services.
 */
public final class BtleDevice extends DeviceBase {

    /**
     * One DeviceHost shared by every helper built here; helpers act on this device only through
     * its methods.
     */
    final DeviceHost helperCallbacks = new DeviceHost(this);
    /**
     * Both createState and DeviceHost.isConnected read the nested connection state of this link.
     */
    final BtleGatt connection;
    final Logger logger;

    public BtleDevice(Context context, BtleConnectionParams params, DeviceListener3 listener) {
        super(context, params, listener);
        // The logger is created before the GATT link because the listener callbacks log through
        // it.
        logger = new Logger("BTLEDevice-"+params.getDeviceName());
        // deviceListener is already assigned here, because field initializers run right after
        // super() and before the rest of the constructor body.
        connection = new BtleGatt(context, params, deviceListener);
        // Registered at construction, so it exists before any discovery; the disable pass in
        // onServicesDiscovered skips it.
        registerHelper(new ConnectionHelper(helperCallbacks));
    }

    /**
     * Each connection-phase callback notifies all helpers first and the outer listener last, so
     * helpers have updated before the application is told.
     */
    private final BtleGattListener deviceListener = new BtleGattListener()
    {
        @Override
        public void onConnecting() {
            logger.debug("<< onDeviceConnecting");
            for (CharacteristicHelper helper : helpers.values()) {
                helper.onConnecting();
            }
            listener.onDeviceConnecting();
        }

        @Override
        public void onConnected() {
            logger.debug("<< onDeviceConnected");
            for (CharacteristicHelper helper : helpers.values()) {
                helper.onConnected();
            }
            // The analytics event carries the model read from the descriptor and is sent before
            // the listener hears of the connection.
            AnalyticsEvents.sendBtConnected(context, descriptor.getDeviceModel());
            listener.onDeviceConnected();
        }

        @Override
        public void onDisconnecting() {
            logger.debug("<< onDeviceDisconnecting");
            for (CharacteristicHelper helper : helpers.values()) {
                helper.onDisconnecting();
            }
            listener.onDeviceDisconnecting();
        }

        @Override
        public void onDisconnected() {
            logger.debug("<< onDeviceDisconnected");
            for (CharacteristicHelper helper : helpers.values()) {
                helper.onDisconnected();
            }
            listener.onDeviceDisconnected();
        }

        @Override
        public void onServicesDiscovered(Map<CharacteristicType, BleCharacteristic> lookup) {
            logger.debug("<< onDeviceServicesDiscovered", lookup.size());
            for (CharacteristicType type : lookup.keySet())
            {
                logger.debug("<< onDeviceServicesDiscovered", type);
            }

            // A shallow copy taken before any registration, so every lookup below sees the helpers
            // as they were when discovery began, not the ones registered during this pass.
            Map<Class<? extends CharacteristicHelper>, CharacteristicHelper> helperMap = new HashMap<>(helpers);
            Context context = BtleDevice.this.context;
            for (CharacteristicHelper helper : helperMap.values()) {
                // disable all helpers except the connection helper
                if (!(helper instanceof ConnectionHelper)) {
                    boolean wasEnabled = false;
                    // The flag is read and cleared under the lock on the helper's state object;
                    // wasEnabled serves only to log helpers that actually changed.
                    synchronized (helper.state) {
                        wasEnabled = helper.state.enabled;
                        helper.state.enabled = false;
                    }
                    if (wasEnabled) {
                        CharacteristicHelper.LOG.info("disable",helper.getClass().getSimpleName());
                    }
                }
            }

            // The display controller needs both characteristics. Both are removed from the lookup
            // only when both are present; if only one is found, a warning is logged and the entry
            // stays.
            BleCharacteristic controlPoint = lookup.get(CharacteristicType.DISPLAY_CONTROL_POINT);
            BleCharacteristic dataTransferPoint = lookup.get(CharacteristicType.DATA_TRANSFER_CONTROL_POINT);
            if (controlPoint != null && dataTransferPoint != null) {
                lookup.remove(CharacteristicType.DISPLAY_CONTROL_POINT);
                lookup.remove(CharacteristicType.DATA_TRANSFER_CONTROL_POINT);
                RflktDisplayController helper = (RflktDisplayController) helperMap.get(RflktDisplayController.class);
                if (helper != null)
                {
                    logger.info("onDeviceServicesDiscovered special RFLKT helper already exists");
                    helper.enable();
                }
                else {
                    logger.info("onDeviceServicesDiscovered special RFLKT helper created");
                    helper = new RflktDisplayController(helperCallbacks, controlPoint, dataTransferPoint, context);
                    registerHelper(helper);
                }
            }
            else if (controlPoint != null || dataTransferPoint != null) {
                logger.warn("onDeviceServicesDiscovered insufficient characteristics for RFLKT");
            }


            {
                // Any one of the three battery characteristics is enough: all three keys are
                // removed and the missing ones reach BatteryManager as null. For example, with
                // only BATTERY_LEVEL present, the other two arguments are null.
                BleCharacteristic batteryLevel = lookup.get(CharacteristicType.BATTERY_LEVEL);
                BleCharacteristic batteryLevelState = lookup.get(CharacteristicType.BATTERY_LEVEL_STATE);
                BleCharacteristic batteryPowerState = lookup.get(CharacteristicType.BATTERY_POWER_STATE);
                if (batteryLevel != null || batteryLevelState != null || batteryPowerState != null) {
                    lookup.remove(CharacteristicType.BATTERY_LEVEL);
                    lookup.remove(CharacteristicType.BATTERY_LEVEL_STATE);
                    lookup.remove(CharacteristicType.BATTERY_POWER_STATE);
                    BatteryManager helper = (BatteryManager) helperMap.get(BatteryManager.class);
                    if (helper != null) {
                        logger.info("onDeviceServicesDiscovered special battery helper already exists");
                        helper.enable();
                    } else {
                        logger.info("onDeviceServicesDiscovered special battery helper created");
                        helper = new BatteryManager(helperCallbacks,
                                batteryLevel,
                                batteryLevelState,
                                batteryPowerState,
                                connection);
                        registerHelper(helper);
                    }
                }
            }


            {
                // Enabled or created on every discovery, whatever was found. It receives the
                // lookup after the display and battery entries have been removed.
                DeviceInfoManager helper = (DeviceInfoManager) helperMap.get(DeviceInfoManager.class);
                if (helper != null) {
                    logger.info("onDeviceServicesDiscovered special device info helper already exists");
                    helper.enable();
                }
                else {
                    logger.info("onDeviceServicesDiscovered special device info helper created");
                    final String descriptor_address = descriptor.getAddress();
                    helper = new DeviceInfoManager(connection.connection.context, descriptor_address, helperCallbacks, lookup, connection);
                    registerHelper(helper);
                }
            }

            {
                // The DFU pair is handed to an existing firmware worker instead of creating a
                // helper. Both entries are removed only when both are present.
                BleCharacteristic controlPointChar = lookup.get(CharacteristicType.NORDIC_DFU_CONTROL_POINT);
                BleCharacteristic packetChar = lookup.get(CharacteristicType.NORDIC_DFU_PACKET);
                if (controlPointChar != null && packetChar != null) {
                    lookup.remove(CharacteristicType.NORDIC_DFU_CONTROL_POINT);
                    lookup.remove(CharacteristicType.NORDIC_DFU_PACKET);
                    // This reads the device's live helpers. A FirmwareHelper made by the
                    // FIRMWARE_CONTROL_POINT case further down does not exist yet at this point,
                    // so it cannot be found here.
                    FirmwareHelper firmwareHelper = getFirmwareHelper();
                    if (firmwareHelper != null) {
                        FirmwareHelper.LOG.info("setNordicDfuCharacteristic", controlPointChar, packetChar);
                        FirmwareControlPointManager worker = firmwareHelper.getWorker();
                        if (worker != null) {
                            if (worker instanceof FirmwareUpgrader2) {
                                FirmwareUpgrader2 upgrader = (FirmwareUpgrader2) worker;
                                FirmwareUpgrader2.log.info("setNordicDfuCharacteristic", controlPointChar, packetChar);
                                // Each characteristic must carry the type under which it was
                                // looked up; otherwise an IllegalArgumentException ends this
                                // callback.
                                if (!controlPointChar.hasType(CharacteristicType.NORDIC_DFU_CONTROL_POINT)) {
                                    throw new IllegalArgumentException("NORDIC_DFU_CONTROL_POINT characteristic expected");
                                }
                                if (!packetChar.hasType(CharacteristicType.NORDIC_DFU_PACKET)) {
                                    throw new IllegalArgumentException("NORDIC_DFU_PACKET characteristic expected");
                                }
                                upgrader.dispatchEvent(DfuEvent.nordic_characteristic_received, controlPointChar, packetChar);
                            } else {
                                // Any worker that is not a FirmwareUpgrader2 only gets this error
                                // log, and the pair is dropped.
                                FirmwareHelper.LOG.error("setNordicDfuCharacteristic nordic characteristic cannot be set for Gen2 devices");
                            }
                        } else {
                            FirmwareHelper.LOG.error("setNordicDfuCharacteristic not ready. Gen2/Gen3 unknown");
                        }
                    } else {
                        logger.error("onDeviceServicesDiscovered nordic dfu characteristics recieved, but no firmware helper found");
                        // A DFU pair with no firmware helper is reported to the listener as
                        // BTLE_UNEXPECTED_DFU_DEVICE.
                        listener.onMessage(BtleErrorCode.BTLE_UNEXPECTED_DFU_DEVICE);
                    }
                } else if (controlPointChar != null || packetChar != null) {
                    logger.error("onDeviceServicesDiscovered only one nordic dfu characteristic received", controlPointChar, packetChar);
                }
            }

            {
                // firmware debug helper
                BleCharacteristic controlPoint_FD = lookup.get(CharacteristicType.FIRMWARE_CONTROL_POINT);
                BleCharacteristic packetChar = lookup.get(CharacteristicType.FIRMWARE_DEBUG);
                // These entries are not removed, so the switch below still sees
                // FIRMWARE_CONTROL_POINT and also builds or enables a FirmwareHelper on the same
                // characteristic.
                if (controlPoint_FD != null && packetChar != null) {
                    FirmwareDebugHelper helper = (FirmwareDebugHelper) helperMap.get(FirmwareDebugHelper.class);
                    if (helper != null) {
                        logger.info("onDeviceServicesDiscovered special FD_Helper already exists");
                        helper.enable();
                    } else {
                        logger.info("onDeviceServicesDiscovered special FD_Helper created");
                        helper = new FirmwareDebugHelper(helperCallbacks, controlPoint_FD, packetChar);
                        registerHelper(helper);
                    }
                }
            }


            // Handles whatever the blocks above left in the lookup. Types without a case are
            // ignored, and each case uses the same enable-or-create pattern.
            for (BleCharacteristic characteristic : lookup.values()) {
                switch (characteristic.type) {

                    case FIRMWARE_CONTROL_POINT: {
                        FirmwareHelper helper = (FirmwareHelper) helperMap.get(FirmwareHelper.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new FirmwareHelper(helperCallbacks, characteristic, context);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case CYC_POWER_METER_CONTROL_POINT: {
                        CyclePowerMeterControlService helper = (CyclePowerMeterControlService) helperMap.get(CyclePowerMeterControlService.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new CyclePowerMeterControlService(helperCallbacks, characteristic);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case CYC_POWER_METER_WAHOO_CONTROL_POINT: {
                        TrainerController helper = (TrainerController) helperMap.get(TrainerController.class);
                        if (helper != null) {
                            helper.enable();
                        } else {
                            helper = new TrainerController(helperCallbacks, characteristic, context);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case CYC_POWER_METER_MEASUREMENT: {
                        BikePowerHelper helper = (BikePowerHelper) helperMap.get(BikePowerHelper.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            // Built only from the shared host; the characteristic itself is not
                            // passed in.
                            helper = new BikePowerHelper(helperCallbacks);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case CYC_SPEED_CADENCE_MEASUREMENT: {
                        GenericHelper helper = (GenericHelper) helperMap.get(GenericHelper.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new GenericHelper(helperCallbacks);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case RUN_SPEED_CADENCE_MEASUREMENT: {
                        RunDataManager helper = (RunDataManager) helperMap.get(RunDataManager.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new RunDataManager(helperCallbacks);
                            registerHelper(helper);
                        }
                        break;
                    }
                    // Either motion type sets up three helpers: motion, tap and XMotion.
                    case MOTION_ANALYSIS_MEASUREMENT:
                    case TICKRX_MOTION_ANALYSIS_CUMULATIVE: {
                        MotionHelper motion = (MotionHelper) helperMap.get(MotionHelper.class);
                        if (motion != null) {
                            motion.enable();
                        }
                        else {
                            motion = new MotionHelper(context, helperCallbacks);
                            registerHelper(motion);
                        }
                        {
                            DeviceTapManager helper = (DeviceTapManager) helperMap.get(DeviceTapManager.class);
                            if (helper != null) {
                                helper.enable();
                            }
                            else {
                                helper = new DeviceTapManager(helperCallbacks);
                                registerHelper(helper);
                            }
                        }
                        {
                            XMotionManager helper = (XMotionManager) helperMap.get(XMotionManager.class);
                            if (helper != null) {
                                helper.enable();
                            }
                            else {
                                helper = new XMotionManager(helperCallbacks);
                                registerHelper(helper);
                            }
                        }
                        break;
                    }
                    // The same control-point characteristic is given to three separate helpers:
                    // downloader, calibration and activity control.
                    case TICKRX_CONTROL_POINT: {
                        {
                            ActivityDownloader helper = (ActivityDownloader) helperMap.get(ActivityDownloader.class);
                            if (helper != null) {
                                helper.enable();
                            }
                            else {
                                helper = new ActivityDownloader(helperCallbacks, characteristic);
                                registerHelper(helper);
                            }
                        }
                        {
                            CalibrationController helper = (CalibrationController) helperMap.get(CalibrationController.class);
                            if (helper != null) {
                                helper.enable();
                            }
                            else {
                                helper = new CalibrationController(context, helperCallbacks, characteristic);
                                registerHelper(helper);
                            }
                        }
                        {
                            ActivityControlManager helper = (ActivityControlManager) helperMap.get(ActivityControlManager.class);
                            if (helper != null) {
                                helper.enable();
                            }
                            else {
                                helper = new ActivityControlManager(helperCallbacks, characteristic);
                                registerHelper(helper);
                            }
                        }
                        break;
                    }
                    case DISPLAY_WAHOO_ENVIRONMENTAL: {
                        EnvironmentManager helper = (EnvironmentManager) helperMap.get(EnvironmentManager.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new EnvironmentManager(context, helperCallbacks);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case WAHOO_CONNECTION_CONTROL_POINT: {
                        WccpConnectionManager helper = (WccpConnectionManager) helperMap.get(WccpConnectionManager.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new WccpConnectionManager(helperCallbacks, characteristic);
                            registerHelper(helper);
                        }
                        break;
                    }
                    case HEARTRATE_MEASUREMENT: {
                        HeartRateHelper helper = (HeartRateHelper) helperMap.get(HeartRateHelper.class);
                        if (helper != null) {
                            helper.enable();
                        }
                        else {
                            helper = new HeartRateHelper(helperCallbacks);
                            registerHelper(helper);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onPacket(Packet packet) {
            // Incoming packets go to DeviceBase.dispatchEvent without passing through the
            // connection-phase fan-out.
            dispatchEvent(packet);
        }

        @Override
        public void onError(BtleErrorCode errorCode) {
            logger.warn("<< onDeviceError", errorCode);
            // Errors are forwarded through the same onMessage channel used for
            // BTLE_UNEXPECTED_DFU_DEVICE.
            listener.onMessage(errorCode);
        }

        @Override
        public void onWriteDone() {
            for (CharacteristicHelper helper : helpers.values()) {
                CharacteristicHelper.reset();
            }
        }

        @Override
        public void onRssiRead(int rssi) {
            logger.debug("<< onReadRemoteRssi",rssi);
            // The latest reading replaces the RSSI stored on the descriptor.
            descriptor.setRssi(rssi);
        }
    };

    @Override
    public void init() {
        boolean delayDisconnect = false;
        FirmwareHelper fwHelper = getFirmwareHelper();
        // An upgrade in progress is cancelled through its worker, and the disconnect is delayed so
        // the cancel can take effect.
        if (fwHelper != null && fwHelper.isUpgrading()) {
            logger.warn("disconnect firware upgrade in progress, cancel and delay disconnect");
            FirmwareHelper.LOG.info("cancelFirmwareUpgrade");
            FirmwareControlPointManager worker = fwHelper.getWorker();
            if (worker != null) {
                worker.cancel();
            }
            delayDisconnect = true;
        }
        RflktDisplayController displayController = (RflktDisplayController) getHelper(RflktDisplayController.class);
        if (displayController != null) {
            RflktDisplayController.log.info("clearUpdateQueue");
            // The poll timer is cleared, and each page's value queue is emptied while holding
            // mMustLock.
            displayController.elementPollTimer.clear();
            synchronized (displayController.mMustLock) {
                for (PageQueue pageQueue : displayController.mMustLock.pageQueues) {
                    pageQueue.valueQueue.clear();
                }
            }
        }


            // For this model, a shutdown is sent through WccpConnectionManager and the disconnect
            // waits. Without that helper, this step is skipped.
            if (descriptor.getDeviceModel() == DeviceModel.TIMEX_M054) {
                WccpConnectionManager connectionManager = (WccpConnectionManager) getHelper(WccpConnectionManager.class);
                if (connectionManager != null) {
                    logger.warn("disconnect device is timex, send shutdown and delay disconnect");
                    connectionManager.sendShutdown();
                    delayDisconnect = true;
                }
            }


        if (delayDisconnect) {
            logger.info("disconnect delaying disconnect");
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one. Whether one or both causes apply, there is a single 10000 ms
            // wait.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.info("disconnect delay complete");
                    connection.disconnect();
                }
            }, 10000L);
        }
        else {
            logger.info("disconnect");
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return "BTLEDevice [name="+getName()+", addr="+descriptor.getAddress()+"]";
    }

    public void interruptDiscovery() {
        logger.info("interupt cleanDiscovery=",false);
        // DeviceHost.reset calls this, so helpers can interrupt the link.
        connection.interrupt(false);
    }

    public FirmwareHelper getFirmwareHelper() {
        // Callers in this class treat a null result as no firmware helper registered.
        return (FirmwareHelper) getHelper(FirmwareHelper.class);
    }

    @Override
    public ConnectionState3 createState()
    {
        GattState gattState = connection.connection.getState();
        ConnectionState3 state;
        switch (gattState) {
            case NULL:
            case CONNECTING:
            case WAIT_CONNECT:
            case DISCOVERING:
            case RECOVERING:
            {
                state = ConnectionState3.CONNECTING;
                break;
            }
            case CONNECTED_DISCOVERED:
                state = ConnectionState3.CONNECTED;
                break;
            case USER_DISCONNECTING:
                state = ConnectionState3.DISCONNECTING;
                break;
            case USER_DISCONNECTED:
                state = ConnectionState3.DISCONNECTED;
                break;
            default:
                // Any GattState constant not listed above fails fast instead of returning a
                // guessed state.
                throw new AssertionError("Unexpected enum constant " + gattState);
        }
        return state;
    }
}

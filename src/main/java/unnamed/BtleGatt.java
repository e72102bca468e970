/*
 * Wraps one BLE device connection for its clients. BtleGattStateMachine reports device events
 * through the inner deviceListener. BtleGatt answers them by enabling or disabling the
 * BtleCommandQueue, rebuilding the characteristic map after service discovery, and turning GATT
 * values into Packets for the BtleGattListener. Notification and indication setup goes through the
 * queue, and the types currently switched on are tracked in the shared ExclusiveMode object. That
 * object also lets one named client narrow notifications to its own set of characteristics until
 * it releases them. While connected, a broadcast receiver accepts injected test packets.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BtleGatt {
    /**
     * These characteristic types get indication instead of notification, both after discovery and
     * when exclusive mode is released.
     */
    static final List<CharacteristicType> powerMeterControlPoints = Arrays.asList(
            CharacteristicType.CYC_POWER_METER_WAHOO_CONTROL_POINT,
            CharacteristicType.CYC_POWER_METER_CONTROL_POINT);
    final BtleGattStateMachine connection;
    private final ExclusiveMode exclusiveMode;
    final Logger log;
    final BtleGattListener listener;
    /**
     * Commands pass through this queue, which is enabled only between connect or discovery and the
     * next connecting, disconnecting, disconnect or interrupt.
     */
    public final BtleCommandQueue queue;
    // Test packets injected by broadcast are forwarded and their type is then blocked from the device
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String address = intent.getStringExtra("btAddress");
            BtleGatt.this.log.info("onReceive", action, address);
            BluetoothGatt gatt = BtleGatt.this.connection.getGatt();
            // Only broadcasts whose btAddress extra matches the currently connected device are
            // used, and nothing happens while there is no BluetoothGatt.
            if (gatt != null && gatt.getDevice().getAddress().equals(address)) {
                Packet packet = TestPacketFactory.createPacketFromIntent(intent);
                if (packet != null) {
                    // Once a test packet of a class arrives, real device packets of that class are
                    // dropped by isBlocked for the rest of this object's life, because the set is
                    // never cleared.
                    BtleGatt.this.blockedPackets.add(packet.getClass().getSimpleName());
                    if (packet instanceof MacPacket) {
                        BtleGatt.this.blockedPackets.add("MAM_Packet");
                    }
                    BtleGatt.this.listener.onPacket(packet);
                }
            }
        }
    };
    /**
     * Gives the queue the state machine's current BluetoothGatt, which may be null, and sends
     * queue errors straight to the listener.
     */
    private final GattHost gattProvider = new GattHost() {
        @Override
        public final BluetoothGatt getGatt() {
            return BtleGatt.this.connection.getGatt();
        }

        @Override
        public final void reportError(BtleErrorCode error) {
            BtleGatt.this.log.debug("onDeviceError", error);
            BtleGatt.this.listener.onError(error);
        }
    };
    /**
     * Keyed by type, so at most one characteristic per type is kept. It is rebuilt on every
     * service discovery and read by the poll, setNotification and exclusive mode loops.
     */
    final Map<CharacteristicType, BleCharacteristic> characteristics = new HashMap();
    private final BtleDeviceListener deviceListener = new BtleDeviceListener() {
        // The queue is disabled before the listener hears of the new state, so no command is sent
        // while the link is changing.
        @Override
        public final void onConnecting() {
            BtleGatt.this.log.debug("<< onDeviceConnecting");
            BtleGatt.this.queue.disable();
            BtleGatt.this.listener.onConnecting();
            BtleGatt.this.setBroadcastListening(false);
        }

        @Override
        public final void onConnected() {
            BtleGatt.this.log.debug("<< onDeviceConnected");
            BtleGatt.this.queue.enable();
            BtleGatt.this.listener.onConnected();
            BtleGatt.this.setBroadcastListening(true);
        }

        @Override
        public final void onServicesDiscovered(List<BtleService> services, boolean success) {
            BtleGatt.this.log.debugIf(success, "<< onServicesDiscovered", success ? "SUCCESS" : "FAILED", Integer.valueOf(services.size()));
            BtleGatt.this.queue.enable();
            // The old entries are dropped because a rediscovery may return different
            // characteristic objects.
            BtleGatt.this.characteristics.clear();
            for (BtleService service : services) {
                for (BleCharacteristic characteristic : service.characteristics) {
                    CharacteristicType type = characteristic.type;
                    // On a duplicate the later characteristic replaces the earlier one in the map,
                    // and both still get the notification setup below.
                    if (BtleGatt.this.characteristics.containsKey(type)) {
                        BtleGatt.this.log.error("onServicesDiscovered duplicate characteristic found", characteristic);
                    }
                    BtleGatt.this.characteristics.put(type, characteristic);
                    // The property bits tested here are the standard Android
                    // BluetoothGattCharacteristic PROPERTY_ flags named in each log line, and they
                    // are only logged.
                    int flags = characteristic.gattCharacteristic.getProperties();
                    if ((flags & 1) > 0) {
                        characteristic.log.info("logInfo PROPERTY_BROADCAST Characteristic is broadcastable");
                    }
                    if ((flags & 128) > 0) {
                        characteristic.log.info("logInfo PROPERTY_EXTENDED_PROPS Characteristic has extended properties");
                    }
                    if ((flags & 32) > 0) {
                        characteristic.log.info("logInfo PROPERTY_INDICATE Characteristic supports indication");
                    }
                    if ((flags & 16) > 0) {
                        characteristic.log.info("logInfo PROPERTY_NOTIFY Characteristic supports notification");
                    }
                    if ((flags & 2) > 0) {
                        characteristic.log.info("logInfo PROPERTY_READ Characteristic is readable");
                    }
                    if ((flags & 64) > 0) {
                        characteristic.log.info("logInfo PROPERTY_SIGNED_WRITE Characteristic supports write with signature");
                    }
                    if ((flags & 8) > 0) {
                        characteristic.log.info("logInfo PROPERTY_WRITE Characteristic can be written");
                    }
                    if ((flags & 4) > 0) {
                        characteristic.log.info("logInfo PROPERTY_WRITE_NO_RESPONSE Characteristic can be written without response");
                    }
                    // A control point type gets indication, and a type in the default notification
                    // list gets notification. Any other characteristic is left as is until
                    // exclusive mode asks for it.
                    if (BtleGatt.powerMeterControlPoints.contains(type)) {
                        BtleGatt.this.queueIndicate(characteristic);
                    } else if (BtleGatt.this.getNotificationChars().contains(type)) {
                        BtleGatt.this.setNotification(characteristic, true);
                    }
                }
            }
            BtleGatt.this.queue.updatePolling();
            // The listener receives the field itself, so its contents change when discovery runs
            // again.
            BtleGatt.this.listener.onServicesDiscovered(BtleGatt.this.characteristics);
        }

        @Override
        public final void onError(BtleErrorCode error) {
            BtleGatt.this.log.warn("<< onDeviceError", error);
            BtleGatt.this.listener.onError(error);
        }

        @Override
        public final void onDisconnecting() {
            BtleGatt.this.log.debug("<< onDeviceDisconnecting");
            BtleGatt.this.queue.disable();
            BtleGatt.this.listener.onDisconnecting();
            BtleGatt.this.setBroadcastListening(false);
        }

        @Override
        public final void onDisconnected() {
            BtleGatt.this.log.debug("<< onDeviceDisconnected");
            BtleGatt.this.queue.disable();
            BtleGatt.this.listener.onDisconnected();
            BtleGatt.this.setBroadcastListening(false);
        }

        @Override
        public final void onRssiRead(int rssi) {
            BtleGatt.this.log.debug("<< onReadRemoteRssi", rssi);
            BtleGatt.this.listener.onRssiRead(rssi);
        }

        @Override
        public final void onCharacteristicRead(BleCharacteristic characteristic, boolean success) {
            // The READ command is completed even on failure, so the queue can move on. Only a
            // successful read produces a packet.
            BtleGatt.this.queue.completeCommand(characteristic, RequestType.READ);
            if (success) {
                Packet packet = Packet.create(characteristic);
                if (packet != null) {
                    if (!BtleGatt.this.isBlocked(packet)) {
                        BtleGatt.this.log.verbose("Packet.create", characteristic.type, packet, characteristic.getValueHex());
                        BtleGatt.this.listener.onPacket(packet);
                        return;
                    }
                    BtleGatt.this.log.warn("Packet.create BLOCKED", characteristic.type, packet, characteristic.getValueHex());
                    return;
                }
                BtleGatt.this.log.error("Packet.create FAILED", characteristic.type);
            }
        }

        @Override
        public final void onNotification(BleCharacteristic characteristic) {
            // Notifications have no queued command to complete. The value goes straight to a
            // packet, unless its class has been blocked by a test broadcast.
            Packet p = Packet.create(characteristic);
            if (p == null) {
                BtleGatt.this.log.error("Packet.create FAILED", characteristic.type);
            } else if (!BtleGatt.this.isBlocked(p)) {
                BtleGatt.this.log.verbose("Packet.create", characteristic.type, p, characteristic.getValueHex());
                BtleGatt.this.listener.onPacket(p);
            } else {
                BtleGatt.this.log.warn("Packet.create BLOCKED", characteristic.type, p, characteristic.getValueHex());
            }
        }

        @Override
        public final void onCharacteristicWritten(BleCharacteristic characteristic) {
            // completeCommand can return null or a request of another type, for example one that
            // set up notifications. Only a plain WRITE produces onWriteDone.
            CharacteristicRequest request = BtleGatt.this.queue.completeCommand(characteristic, RequestType.WRITE);
            if (request != null && request.getOperationType() == RequestType.WRITE) {
                BtleGatt.this.listener.onWriteDone();
            }
        }

        @Override
        public final void onDescriptorRead(BleDescriptor descriptor, boolean success) {
            BtleGatt.this.log.debugIf(success, "<< onDescriptorRead", success ? "SUCCESS" : "FAILED", descriptor);
            // The descriptor is completed whether or not the read succeeded, so a failed
            // descriptor operation does not stall the queue.
            BtleGatt.this.queue.completeDescriptor(descriptor);
        }

        @Override
        public final void onDescriptorWritten(BleDescriptor descriptor, boolean success) {
            BtleGatt.this.log.debugIf(success, "<< onDescriptorWrite", success ? "SUCCESS" : "FAILED", descriptor);
            BtleGatt.this.queue.completeDescriptor(descriptor);
        }

        @Override
        public final void onPoll(long count) {
            // This runs once, on the fifth poll. It queues one read for every characteristic whose
            // PROPERTY_READ bit (2) is set, then lets the queue update its polling.
            if (count == 5) {
                BtleGatt.this.log.verbose("onConnectedPoll", Long.valueOf(count), "queue auto read commands");
                for (BleCharacteristic characteristic : BtleGatt.this.characteristics.values()) {
                    if ((characteristic.gattCharacteristic.getProperties() & 2) > 0) {
                        BtleGatt.this.queueOperation(characteristic.createOperation());
                    }
                }
                BtleGatt.this.queue.updatePolling();
            }
            // This is true on polls 1, 21, 41 and so on. The result comes back later through
            // onRssiRead, and a thrown exception is reported to analytics instead of ending the
            // poll.
            if (count % 20 == 1) {
                BtleGattStateMachine connection = BtleGatt.this.connection;
                BluetoothGatt gatt = connection.getGatt();
                if (gatt != null) {
                    try {
                        boolean success = gatt.readRemoteRssi();
                        connection.logger.debugIf(success, "requestRssiMeasurement readRemoteRssi", success ? "OK" : "FAILED");
                    } catch (Exception e) {
                        AnalyticsEvents.sendError(connection.context, "BTLEGattSM", "requestRssiMeasurement", e.getMessage());
                    }
                }
            }
        }
    };
    /**
     * Holds simple class names of packets to drop. The test broadcast fills it, and isBlocked
     * checks it.
     */
    Set<String> blockedPackets = new HashSet();
    /**
     * Built lazily by getNotificationChars and cached from then on.
     */
    private List<CharacteristicType> notificationChars = null;

    /**
     * Field initializers have already run at this point, so deviceListener and gattProvider exist
     * when they are passed to the state machine and the queue.
     */
    public BtleGatt(Context context, BtleConnectionParams info, BtleGattListener gattListener) {
        this.exclusiveMode = new ExclusiveMode(this, (byte) 0);
        this.log = new Logger("BTLEGatt-" + info.getDeviceName());
        this.listener = gattListener;
        this.connection = new BtleGattStateMachine(context, info, this.deviceListener);
        this.queue = new BtleCommandQueue(this.gattProvider);
    }

    /**
     * The queue is disabled first, so no queued command reaches a link that is going down.
     */
    public final void disconnect() {
        this.log.debug("disconnect");
        this.queue.disable();
        this.connection.disconnect();
        setBroadcastListening(false);
    }

    /**
     * Queues nothing. It only reports whether the queue holds a pending write for this packet
     * type.
     */
    public final boolean send(PacketType type) {
        return this.queue.isWritePending(type);
    }

    /**
     * Disables the queue before interrupting, as disconnect does, so no command starts during the
     * interruption.
     */
    public final void interrupt(boolean cleanDiscovery) {
        this.log.info("interupt cleanDiscovery=", Boolean.valueOf(cleanDiscovery));
        this.queue.disable();
        this.connection.interrupt(cleanDiscovery);
    }

    public final QueueResult queueOperation(CharacteristicRequest request) {
        return this.queue.queueCommand(request);
    }

    /**
     * Queues a write to the client configuration descriptor and records the type in the enabled
     * set, then queues a read if enabling a readable characteristic. It returns true on every
     * path, including when no descriptor is found and nothing is queued.
     */
    public final boolean setNotification(BleCharacteristic characteristic, boolean enable) {
        synchronized (this.exclusiveMode) {
            // Disabling a type that was never recorded as enabled is skipped, so exclusive mode's
            // disable loops queue no writes for characteristics that are already off.
            if (!enable) {
                if (!this.exclusiveMode.enabledCharacteristics.contains(characteristic.type)) {
                    this.log.info("queueSetNotification already disabled", characteristic);
                    return true;
                }
            }
        }
        BleDescriptor descriptor = characteristic.findDescriptor(DescriptorType.CLIENT_CHARACTERISTIC_CONFIGURATION);
        BtleSetNotificationCommand cmd = null;
        if (descriptor != null) {
            cmd = new BtleSetNotificationCommand(characteristic, descriptor, enable);
        } else {
            characteristic.log.error("createSetNotification client config descriptor nor found");
        }
        if (cmd == null) {
            this.log.error("queueSetNotification createSetNotification FAILED", characteristic);
        } else {
            this.log.verbose("queueSetNotification", characteristic, Boolean.valueOf(enable));
            this.queue.queueCommand(cmd);
            // The enabled set reflects what was queued, not what the device confirmed.
            synchronized (this.exclusiveMode) {
                if (enable) {
                    this.exclusiveMode.enabledCharacteristics.add(characteristic.type);
                } else {
                    this.exclusiveMode.enabledCharacteristics.remove(characteristic.type);
                }
            }
        }
        // When notifications are enabled, a read is queued as well, so the current value arrives
        // without waiting for the first notification.
        if (enable && characteristic.isReadable()) {
            queueOperation(characteristic.createOperation());
        }
        this.queue.updatePolling();
        return true;
    }

    /**
     * Only the client that holds exclusive mode may release it. Any other name, or a release with
     * no holder, is reported to analytics and returns false without changing anything.
     */
    public final boolean releaseExclusiveMode(String client) {
        synchronized (this.exclusiveMode) {
            if (this.exclusiveMode.client == null || !this.exclusiveMode.client.equals(client)) {
                AnalyticsEvents.sendError(this.connection.context, "BTLEGatt", "releaseExclusiveMode", "Invalid client: existing", this.exclusiveMode.client, ", requesting", client);
                return false;
            }
            this.log.info("releaseExclusiveMode", client);
            this.exclusiveMode.client = null;
        }
        // First every characteristic outside the default list is turned off, then the defaults and
        // control point indications are restored. Doing it in that order keeps the second pass
        // from switching anything back off.
        for (BleCharacteristic ch1 : this.characteristics.values()) {
            if (!getNotificationChars().contains(ch1.type) && ch1.hasClientConfigDescriptor()) {
                this.log.verbose("releaseExclusiveMode", ch1, "DISABLE");
                setNotification(ch1, false);
            }
        }
        for (BleCharacteristic ch2 : this.characteristics.values()) {
            if (BtleGatt.powerMeterControlPoints.contains(ch2.type)) {
                this.log.verbose("releaseExclusiveMode", ch2, "INDICATE");
                queueIndicate(ch2);
            } else if (getNotificationChars().contains(ch2.type)) {
                if (ch2.hasClientConfigDescriptor()) {
                    this.log.verbose("releaseExclusiveMode", ch2, "ENABLE");
                    setNotification(ch2, true);
                } else {
                    this.log.error("releaseExclusiveMode characteristic dosn't support notification", ch2);
                }
            }
        }
        return true;
    }

    /**
     * Asking again as the same client returns true with no change, and another client gets false
     * while one is active. An empty enabledChars list disables every characteristic that has a
     * client configuration descriptor.
     */
    public final boolean requestExclusiveMode(String client, CharacteristicType... enabledChars) {
        synchronized (this.exclusiveMode) {
            if (this.exclusiveMode.client != null) {
                if (this.exclusiveMode.client.equals(client)) {
                    this.log.warn("requestExclusiveMode", client, "already exclusive");
                    return true;
                }
                this.log.error("requestExclusiveMode cannot enter", client, "busy with", this.exclusiveMode.client);
                return false;
            }
            this.log.info("requestExclusiveMode", client);
            this.exclusiveMode.client = client;
        }
        List<CharacteristicType> usedChars = Arrays.asList(enabledChars);
        // Unwanted notifications are disabled before the requested ones are enabled, as in
        // releaseExclusiveMode.
        for (BleCharacteristic characteristic : this.characteristics.values()) {
            if (!usedChars.contains(characteristic.type) && characteristic.hasClientConfigDescriptor()) {
                this.log.verbose("requestExclusiveMode", characteristic, "DISABLE");
                setNotification(characteristic, false);
            }
        }
        for (BleCharacteristic characteristic2 : this.characteristics.values()) {
            if (usedChars.contains(characteristic2.type)) {
                if (characteristic2.hasClientConfigDescriptor()) {
                    this.log.verbose("requestExclusiveMode", characteristic2, "ENABLE");
                    setNotification(characteristic2, true);
                } else {
                    this.log.error("requestExclusiveMode characteristic dosn't support notification", characteristic2);
                }
            }
        }
        return true;
    }

    /**
     * Matches on the packet's simple class name. For example, once a test packet of class X has
     * arrived, every X the device produces is dropped.
     */
    protected final boolean isBlocked(Packet packet) {
        return this.blockedPackets != null ? this.blockedPackets.contains(packet.getClass().getSimpleName()) : false;
    }

    /**
     * True registers the test packet receiver with the DUMP permission, and false unregisters it.
     */
    final void setBroadcastListening(boolean connectTest) {
        this.log.debug("connectTestBroadcastListener", Boolean.valueOf(connectTest));
        if (connectTest) {
            IntentFilter filter = TestPacketFactory.createIntentFilter();
            // The test packets come from "adb shell am broadcast": only a sender holding DUMP, as
            // the shell does, gets through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.connection.context.registerReceiver(this.broadcastReceiver, filter, Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED);
            } else {
                this.connection.context.registerReceiver(this.broadcastReceiver, filter, Manifest.permission.DUMP, null);
            }
            return;
        }
        // Unregistering a receiver that is not registered throws, and that exception is ignored so
        // every disconnect path can call this freely.
        try {
            this.connection.context.unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Built once on first use and cached, so the SDK check and the device model check run only
     * once. It relies on connection already being set.
     */
    final List<CharacteristicType> getNotificationChars() {
        if (this.notificationChars == null) {
            this.notificationChars = new ArrayList();
            this.notificationChars.addAll(Arrays.asList(new CharacteristicType[]{CharacteristicType.DATA_TRANSFER_CONTROL_POINT, CharacteristicType.FIRMWARE_CONTROL_POINT, CharacteristicType.NORDIC_DFU_CONTROL_POINT, CharacteristicType.NORDIC_DFU_PACKET, CharacteristicType.HEARTRATE_MEASUREMENT, CharacteristicType.DISPLAY_CONTROL_POINT, CharacteristicType.CYC_POWER_METER_MEASUREMENT, CharacteristicType.CYC_POWER_METER_MEASUREMENT_DEPRECATED, CharacteristicType.CYC_SPEED_CADENCE_MEASUREMENT, CharacteristicType.TICKRX_MOTION_ANALYSIS_CUMULATIVE, CharacteristicType.TICKRX_CONTROL_POINT, CharacteristicType.RUN_SPEED_CADENCE_MEASUREMENT, CharacteristicType.MOTION_ANALYSIS_MEASUREMENT, CharacteristicType.DISPLAY_WAHOO_ENVIRONMENTAL}));
            // On SDK 18 and below, FIRMWARE_CONTROL_POINT is removed from the default list.
            if (Build.VERSION.SDK_INT <= 18) {
                this.log.warn("getNotifChars removing FIRMWARE_CONTROL_POINT for preSdk18");
                this.notificationChars.remove(CharacteristicType.FIRMWARE_CONTROL_POINT);
            }
            if (this.connection.device.getDeviceModel() == DeviceModel.TIMEX_M054) {
                this.log.info("getNotifChars adding WAHOO_CONNECTION_CONTROL_POINT for TIMEX_M054");
                this.notificationChars.add(CharacteristicType.WAHOO_CONNECTION_CONTROL_POINT);
            }
        }
        return this.notificationChars;
    }

    /**
     * Returns false if there is no BluetoothGatt or if the local setCharacteristicNotification
     * call fails. Otherwise it returns true, even when no descriptor is found and only the read is
     * queued.
     */
    private boolean queueIndicate(BleCharacteristic characteristic) {
        this.log.verbose("queueSetIndicate", characteristic, Boolean.valueOf(true));
        BluetoothGatt gatt = this.connection.getGatt();
        if (gatt == null) {
            this.log.error("queueSetIndicate BluetoothGatt is null");
            return false;
        } else if (gatt.setCharacteristicNotification(characteristic.gattCharacteristic, true)) {
            BleDescriptor descriptor = characteristic.findDescriptor(DescriptorType.CLIENT_CHARACTERISTIC_CONFIGURATION);
            BtleSetIndicationCommand cmd = null;
            if (descriptor != null) {
                cmd = new BtleSetIndicationCommand(characteristic, descriptor);
            } else {
                characteristic.log.error("queueSetIndicate client config descriptor nor found");
            }
            if (cmd == null) {
                this.log.error("queueSetIndicate createSetIndicate FAILED", characteristic);
            } else {
                this.queue.queueCommand(cmd);
                synchronized (this.exclusiveMode) {
                    this.exclusiveMode.enabledCharacteristics.add(characteristic.type);
                }
            }
            // A readable control point also gets an initial read, as setNotification does.
            if (characteristic.isReadable()) {
                queueOperation(characteristic.createOperation());
            }
            this.queue.updatePolling();
            return true;
        } else {
            this.log.error("queueSetIndicate setCharacteristicNotification FAILED");
            return false;
        }
    }
}

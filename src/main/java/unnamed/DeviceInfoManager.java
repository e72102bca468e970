/*
 * Captures the device's identity strings (manufacturer, model, serial, revisions, system id, name)
 * from incoming packets. Each one is stored in a per-device SharedPreferences file under the name
 * of its InfoKey constant. handlePacket maps the packet type to a key and a value, writes the pair
 * with apply, and posts a runnable to any listeners. getInfo reads from the same preferences, so
 * values persist for the same deviceKey across instances. The constructor also builds a map from
 * the supplied characteristic types to InfoKeys, and onConnected announces the DeviceInfo
 * capability.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceInfoManager extends CharacteristicHelper implements DeviceInfoCapability {
    private static final Logger LOG = new Logger("DeviceInfo_Helper");
    /**
     * The file name includes deviceKey, so each device gets its own store.
     */
    private final SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    private final SharedPreferences.Editor editor;
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    private final Map<InfoKey, BleCharacteristic> characteristics;
    private final BtleGatt characteristicHandler;

    @Override
    public final void onConnected() {
        super.onConnected();
        registerCapability(DataPageType.DeviceInfo);
    }

    @Override
    public final void handlePacket(Packet packet) {
        // Both start as null, so packet types not listed in the switch end with nothing stored.
        String value = null;
        InfoKey type = null;
        switch (packet.type) {
            case ManufacturerNamePacket:
                ManufacturerNamePacket manufacturerPacket =
                        (ManufacturerNamePacket) packet;
                type = InfoKey.MANUFACTURER_NAME;
                value = manufacturerPacket.manufacturerName;
                break;
            case ModelNumberPacket:
                ModelNumberPacket modelPacket = (ModelNumberPacket) packet;
                type = InfoKey.MODEL_NUMBER;
                value = modelPacket.modelNumber;
                break;
            case SerialNumberPacket:
                SerialNumberPacket serialPacket = (SerialNumberPacket) packet;
                type = InfoKey.SERIAL_NUMBER;
                value = serialPacket.serialNumber;
                break;
            case HardwareRevisionPacket:
                HardwareRevisionPacket hardwarePacket = (HardwareRevisionPacket) packet;
                type = InfoKey.HARDWARE_REVISION;
                value = hardwarePacket.hardwareRevision;
                break;
            case FirmwareRevisionPacket:
                FirmwareRevisionPacket firmwarePacket = (FirmwareRevisionPacket) packet;
                type = InfoKey.FIRMWARE_REVISION;
                value = firmwarePacket.firmwareRevision;
                break;
            case SoftwareRevisionPacket:
                SoftwareRevisionPacket softwarePacket = (SoftwareRevisionPacket) packet;
                type = InfoKey.SOFTWARE_REVISION;
                value = softwarePacket.softwareRevision;
                break;
            case SystemIdPacket:
                SystemIdPacket systemIdPacket = (SystemIdPacket) packet;
                type = InfoKey.SYSTEM_ID;
                // The system id bytes are decoded into a String using the platform default
                // charset; the copy covers the full array.
                value = new String(Arrays.copyOf(systemIdPacket.systemId, systemIdPacket.systemId.length));
                break;
            case DeviceNamePacket:
                DeviceNamePacket deviceNamePacket = (DeviceNamePacket) packet;
                type = InfoKey.DEVICE_NAME;
                value = deviceNamePacket.deviceName;
                break;
        }
        // Both a known key and a non-null value are needed; a null string field skips storage and
        // notification.
        if (!(type == null || value == null)) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so getInfo sees the value immediately. A repeated key simply overwrites
            // the old value.
            this.editor.putString(type.name(), value).apply();
            LOG.verbose("notifyDeviceInfoData", type, value);
            if (!this.listeners.isEmpty()) {
                this.handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (Object listener : DeviceInfoManager.this.listeners) {
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected final void clearState() {
        this.listeners.clear();
    }

    public DeviceInfoManager(Context context, String deviceKey, DeviceConnection host) {
        // Without a characteristic map the characteristics field stays empty.
        this(context, deviceKey, host, null, null);
    }

    public DeviceInfoManager(
            Context context,
            String deviceKey,
            DeviceConnection host,
            Map<CharacteristicType, BleCharacteristic> characteristics,
            BtleGatt characteristicHandler) {
        super(host);
        this.characteristics = new HashMap();
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("DeviceInfo_Helper-" + deviceKey, 0);
        this.editor = this.preferences.edit();
        // Each characteristic type that is present is copied under its InfoKey; types that are
        // absent leave no entry.
        if (characteristics != null) {
            BleCharacteristic d = characteristics.get(CharacteristicType.GENERAL_DEVICE_NAME);
            if (d != null) {
                this.characteristics.put(InfoKey.DEVICE_NAME, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_FIRMWARE_REV);
            if (d != null) {
                this.characteristics.put(InfoKey.FIRMWARE_REVISION, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_HARDWARE_REV);
            if (d != null) {
                this.characteristics.put(InfoKey.HARDWARE_REVISION, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_MANUFACTURER_NAME);
            if (d != null) {
                this.characteristics.put(InfoKey.MANUFACTURER_NAME, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_MODEL_NUMBER);
            if (d != null) {
                this.characteristics.put(InfoKey.MODEL_NUMBER, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_SOFTWARE_REV);
            if (d != null) {
                this.characteristics.put(InfoKey.SOFTWARE_REVISION, d);
            }
            d = characteristics.get(CharacteristicType.GENERAL_DEVICE_NAME);
            if (d != null) {
                this.characteristics.put(InfoKey.DEVICE_NAME, d);
            }
            d = characteristics.get(CharacteristicType.DEVICE_SERIAL_NUMBER);
            if (d != null) {
                this.characteristics.put(InfoKey.SERIAL_NUMBER, d);
            }
        }
        this.characteristicHandler = characteristicHandler;
    }

    @Override
    public final String getInfo(InfoKey type) {
        // Returns null for any key never stored for this deviceKey.
        return this.preferences.getString(type.name(), null);
    }
}

/*
 * Builds a wrapper for one discovered GATT service, but only for service types listed in
 * BtleServiceType. Its characteristics are converted with BleCharacteristic.fromGatt into a
 * read-only collection that BtleGatt walks after discovery.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class BtleService {
    final Collection<BleCharacteristic> characteristics;
    private final BluetoothGattService service;
    private final Logger log;
    private final BtleServiceType type;

    /**
     * Parses characters 4 to 8 of the UUID string as hex and looks the result up. For example,
     * "00ff" gives 255, which matches no entry, so this returns null. Any exception, such as a
     * short string or bad hex, also gives null.
     */
    public static BtleService from(BluetoothGattService service) {
        try {
            BtleServiceType serviceType = BtleServiceType.fromUuid(Integer.parseInt(service.getUuid().toString().substring(4, 8), 16));
            return serviceType != null ? new BtleService(service, serviceType) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private BtleService(BluetoothGattService service, BtleServiceType type) {
        this.service = service;
        this.type = type;
        this.log = new Logger("BTLEService " + type);
        this.log.debug("alloc-construct");
        // Characteristics that fromGatt cannot convert are logged and left out, so the collection
        // holds only supported ones.
        Collection<BleCharacteristic> bleChars = new ArrayList();
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            BleCharacteristic bleCharacteristic = BleCharacteristic.fromGatt(c);
            if (bleCharacteristic != null) {
                bleChars.add(bleCharacteristic);
            } else {
                this.log.warn("Unsupported characteristic " + c.getUuid());
            }
        }
        this.characteristics = Collections.unmodifiableCollection(bleChars);
    }

    @Override
    public final String toString() {
        return this.type.toString();
    }
}

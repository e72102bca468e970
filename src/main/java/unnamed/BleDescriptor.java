/*
 * Pairs a GATT descriptor with its DescriptorType and captures the characteristic that owns it.
 * fromGatt derives the type from the 16-bit part of the descriptor UUID and returns null for
 * unknown codes or on any exception. Equality and hashing combine the owning characteristic's
 * UUID, the descriptor's UUID and the type, so the same descriptor UUID under two different
 * characteristics gives unequal objects.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Container holds descriptor instance.
 */
public final class BleDescriptor {

    final BluetoothGattDescriptor gattDescriptor;

    private final BluetoothGattCharacteristic gattCharacteristic;

    final DescriptorType type;

    /**
     * Given a Bluetooth GATT descriptor, constructs a BleDescriptor out of it.
     * If the corresponding GATT encoded UUID is not supported, null is returned.
     *
     * @param gattDescriptor the descriptor as received by the BluetoothGattCallback methods.
     * @return BleDescriptor or null in case it is unsupported.
     */
    public static BleDescriptor fromGatt(final BluetoothGattDescriptor gattDescriptor) {
        try {
            // Hex digits 4 to 8 of the UUID string hold the 16-bit short id. For example,
            // "00002902-0000-1000-8000-00805f9b34fb" yields "2902", which is 0x2902 and maps to
            // CLIENT_CHARACTERISTIC_CONFIGURATION. Any code that is not listed gives null from
            // fromCode.
            final DescriptorType type = DescriptorType.fromCode(Integer.parseInt(gattDescriptor.getUuid().toString().substring(4, 8), 16));
            if (type != null) {
                return new BleDescriptor(gattDescriptor, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private BleDescriptor(final BluetoothGattDescriptor gattDescriptor, final DescriptorType type) {
        this.gattDescriptor = gattDescriptor;
        // The owning characteristic is stored once here, and equals and hashCode rely on it
        // afterwards.
        this.gattCharacteristic = gattDescriptor.getCharacteristic();
        this.type = type;
    }

    @Override
    public String toString() {
        return type.name();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each component is folded into the hash with multiplier 31, the same pattern equals
        // checks field by field.
        result = prime * result + ((gattCharacteristic == null) ? 0 : gattCharacteristic.getUuid().hashCode());
        result = prime * result + (gattDescriptor == null ? 0 : gattDescriptor.getUuid().hashCode());
        result = prime * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final BleDescriptor other = (BleDescriptor) obj;
        if (gattCharacteristic == null) {
            if (other.gattCharacteristic != null) {
                return false;
            }
        } else if (!gattCharacteristic.getUuid().equals(other.gattCharacteristic.getUuid())) {
            return false;
        }
        if (gattDescriptor == null) {
            if (other.gattDescriptor != null) {
                return false;
            }
        } else if (!gattDescriptor.getUuid().equals(other.gattDescriptor.getUuid())) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough.
        if (type != other.type) {
            return false;
        }
        return true;
    }

}

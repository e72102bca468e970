/*
 * Wraps an Android GATT characteristic together with its CharacteristicType, a snapshot of its
 * value as a ByteReader, and a read-only list of its supported descriptors. Instances come only
 * from fromGatt, which resolves the type from the UUID and returns null when the type is unknown
 * or construction throws. Equality and hashing use only the characteristic's UUID. The value
 * accessors treat byte 0 as an opcode and the remaining bytes as payload, and all of them read the
 * same shared reader.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Gatt characteristic data structs.
 */
public final class BleCharacteristic {

    final Logger log;

    private final Collection<BleDescriptor> descriptors;

    final BluetoothGattCharacteristic gattCharacteristic;

    public final CharacteristicType type;

    public final ByteReader value;

    private BleCharacteristic(final BluetoothGattCharacteristic btCharacteristic, final CharacteristicType characteristicType) {
        log = new Logger("BTLECharacteristic");
        gattCharacteristic = btCharacteristic;
        type = characteristicType;
        // The bytes are copied here, so the value is fixed at construction time. A null or empty
        // value becomes an empty reader rather than a null field.
        final byte[] data = btCharacteristic.getValue();
        if ((data != null) && (data.length > 0)) {
            value = new ByteReader(Arrays.copyOf(data, data.length));
        } else {
            value = new ByteReader(new byte[0]);
        }
        final Collection<BleDescriptor> dscs = new ArrayList<BleDescriptor>();
        // A descriptor whose UUID has no DescriptorType is logged and skipped, so one unknown
        // descriptor does not stop the characteristic from being wrapped.
        for (final BluetoothGattDescriptor descriptor : gattCharacteristic.getDescriptors()) {
            final BleDescriptor desc = BleDescriptor.fromGatt(descriptor);
            if (desc != null) {
                dscs.add(desc);
            } else {
                log.warn("construct Unsupported descriptor " + descriptor.getUuid());
            }
        }
        // The unmodifiable view keeps callers from changing the descriptor list that
        // findDescriptor searches.
        descriptors = Collections.unmodifiableCollection(dscs);
        log.withPrefix(type.name());
    }

    public BtleReadCommand createOperation() {
        return new BtleReadCommand(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BleCharacteristic other = (BleCharacteristic) obj;
        // Only the UUID is compared, not the type or the value, so two wrappers around
        // characteristics with the same UUID are equal. This matches hashCode.
        if (gattCharacteristic.getUuid() == null) {
            if (other.gattCharacteristic.getUuid() != null) {
                return false;
            }
        } else if (!gattCharacteristic.getUuid().equals(other.gattCharacteristic.getUuid())) {
            return false;
        }
        return true;
    }

    public byte[] getValueBytes() {
        // Drops the opcode byte, so the value must hold at least one byte. For example, {0x10,
        // 0x01, 0x02} gives {0x01, 0x02}. An empty value makes copyOfRange throw, because from (1)
        // is greater than to (0).
        return Arrays.copyOfRange(value.bytes, 1, value.bytes.length);
    }

    public BleDescriptor findDescriptor(final DescriptorType descType) {
        for (final BleDescriptor descriptor : descriptors) {
            if (descriptor.type.equals(descType)) {
                return descriptor;
            }
        }
        return null;
    }

    public byte getOpcode() {
        // Throws ArrayIndexOutOfBoundsException when the value is empty.
        return value.bytes[0];
    }

    public ByteReader rewindValue() {
        // Resets the shared reader so parsing starts again at the opcode byte. Every call returns
        // the same reader object, so callers share its position.
        value.position = 0;
        return value;
    }

    public String getValueHex() {
        return ByteUtils3.toHexString(value.bytes);
    }

    public String getValueString() {
        // Decodes with the platform default charset.
        return new String(value.bytes);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Evaluates to 31 plus the UUID's hash, or 31 when the UUID is null, which is consistent
        // with equals.
        result = prime * result + ((gattCharacteristic.getUuid() == null) ? 0 : gattCharacteristic.getUuid().hashCode());
        return result;
    }

    public boolean hasType(final CharacteristicType charType) {
        return type.equals(charType);
    }

    public boolean hasClientConfigDescriptor() {
        return findDescriptor(DescriptorType.CLIENT_CHARACTERISTIC_CONFIGURATION) != null;
    }

    public boolean isReadable() {
        // Tests the PROPERTY_READ bit in the characteristic's property bitmask.
        return (gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
    }

    @Override
    public String toString() {
        return type.toString();
    }

    /**
     * Wraps a GATT characteristic; returns null if its type is unsupported.
     */
    public static BleCharacteristic fromGatt(final BluetoothGattCharacteristic btCharacteristic) {
        // Any exception from UUID parsing or from the constructor is printed and turned into a
        // null return, the same result an unknown type gives.
        try {
            final CharacteristicType type = CharacteristicType.fromUuid(btCharacteristic.getUuid());
            if (type != null) {
                return new BleCharacteristic(btCharacteristic, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Request to enable indications on a characteristic through its descriptor. The bytes to write are
 * fixed to the platform's enable-indication value, and equality adds a content comparison of those
 * bytes to the characteristic and descriptor checks of the parent.
 */
package unnamed;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

final class BtleSetIndicationCommand extends BtleKeyedCommand {
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Arrays.hashCode hashes by content, matching the Arrays.equals used in equals, so equal
        // commands hash alike.
        result = prime * result + Arrays.hashCode(indicationValue);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BtleSetIndicationCommand other = (BtleSetIndicationCommand) obj;
        if (!Arrays.equals(indicationValue, other.indicationValue))
            return false;
        return true;
    }

    /**
     * Refers to the platform's constant array directly rather than a copy.
     */
    final byte[] indicationValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

    private final String description;

    public BtleSetIndicationCommand(BleCharacteristic characteristic1, BleDescriptor characteristic2) {
        super(characteristic1, characteristic2);
        // Always shows true, since this command can only enable indications.
        description = "BTLECommandSetIndic [" + characteristic1 + " " + (true) + "]";
    }

    @Override
    public final RequestType getOperationType() {
        return RequestType.SET_INDIC;
    }

    @Override
    public final String toString() {
        return description;
    }
}

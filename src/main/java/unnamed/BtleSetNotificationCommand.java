/*
 * Request to turn notifications on or off for a characteristic through its descriptor. The
 * constructor picks the platform's enable or disable bytes from the flag. Equality compares those
 * bytes by content on top of the characteristic and descriptor, so an enable and a disable for the
 * same pair are distinct commands.
 */
package unnamed;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

final class BtleSetNotificationCommand extends BtleKeyedCommand {
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(value);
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
        BtleSetNotificationCommand other = (BtleSetNotificationCommand) obj;
        if (!Arrays.equals(value, other.value))
            return false;
        return true;
    }

    /**
     * Holds either ENABLE_NOTIFICATION_VALUE or DISABLE_NOTIFICATION_VALUE by reference, never a
     * copy.
     */
    final byte[] value;
    private final String description;

    public BtleSetNotificationCommand(BleCharacteristic characteristic1, BleDescriptor characteristic2, boolean enable) {
        super(characteristic1, characteristic2);

        if (enable) {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        } else {
            value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        }
        // Reports the boolean that was passed in rather than the chosen bytes.
        description = "BTLECommandSetNotif [" + characteristic1 + " " + (enable) + "]";
    }

   @Override
    public final RequestType getOperationType() {
        return RequestType.SET_NOTIF;
    }

    @Override
    public final String toString() {
        return description;
    }
}

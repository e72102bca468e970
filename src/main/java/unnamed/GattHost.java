package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Objects implementing this interface can consume and report errors resulting from GATT
 * operations.
 */
interface GattHost {
    /**
     * May return null; the poller then only logs and skips that tick.
     */
    BluetoothGatt getGatt();
    void reportError(BtleErrorCode errorCode);
}

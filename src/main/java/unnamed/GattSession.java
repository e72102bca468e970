/*
 * Mutable per-connection fields with their starting values. startTime is taken when the object is
 * created, and the byte constructor ignores its argument.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

final class GattSession {
    BluetoothGatt gatt;
    boolean reconnectPending = false;
    int retryCount = 8;
    GattState state = GattState.NULL;
    long startTime = System.currentTimeMillis();
    long lastRecoveryTime = 0;

    GattSession(byte marker) {
        this();
    }

    private GattSession() {
    }
}

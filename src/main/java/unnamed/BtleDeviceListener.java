/*
 * Callbacks that BtleGatt hands to its BtleGattStateMachine, one for each connection state change,
 * finished GATT read, write or descriptor operation, incoming notification, RSSI reading and poll
 * tick. BtleGatt reacts to each one by driving its command queue and forwarding results to its own
 * listener.
 */
package unnamed;

import java.util.List;

public interface BtleDeviceListener {
    void onCharacteristicRead(BleCharacteristic characteristic, boolean success);

    void onCharacteristicWritten(BleCharacteristic characteristic);

    void onConnected();

    void onConnecting();

    void onDescriptorRead(BleDescriptor descriptor, boolean success);

    void onDescriptorWritten(BleDescriptor descriptor, boolean success);

    void onDisconnected();

    void onDisconnecting();

    void onError(BtleErrorCode error);

    void onNotification(BleCharacteristic characteristic);

    /**
     * BtleGatt acts on two values of count: at 5 it queues reads, and on 1, 21, 41 and so on it
     * requests RSSI.
     */
    void onPoll(long count);

    void onRssiRead(int rssi);

    void onServicesDiscovered(List<BtleService> services, boolean success);
}

/*
 * Receives BtleGatt's results: connection state changes, errors, decoded packets, RSSI, finished
 * writes and the characteristic map after discovery.
 */
package unnamed;

import java.util.Map;

public interface BtleGattListener {
    void onConnected();

    void onConnecting();

    void onDisconnected();

    void onDisconnecting();

    void onError(BtleErrorCode error);

    void onPacket(Packet packet);

    void onRssiRead(int rssi);

    void onServicesDiscovered(Map<CharacteristicType, BleCharacteristic> characteristics);

    void onWriteDone();
}

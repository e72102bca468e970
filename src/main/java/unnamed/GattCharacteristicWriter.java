package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.UUID;

/**
 * <p>This class manages the connection to the bluetooth device and writes commands to it.</p>
 */
public final class GattCharacteristicWriter extends BluetoothLeConnection {
  /** Command sent to start the footpod calibration */
  public static final byte[] startCalibrationCommand={0x00, 0x00, 0x00, 0x10};
  /** Command sent to the device to confirm that the user's shoe is at the up position*/
  public static final byte[] confirmShoeUpCommand={0x01, 0x00, 0x00, 0x10};
  /** Command sent to the equipment to begin a workout session.*/
  public static final byte[] startSessionCommand={0x04, 0x00, 0x00, 0x14};

  /**
   * Creates a new connection.
   *
   * @param address The address of the Bluetooth device.
   * @param context The context in which this device will be used.
   */
  public GattCharacteristicWriter(String address, Context context) {
    super(address,context);
    this.serviceUuid="00001814-0000-1000-8000-00805f9b34fb";       // Running Speed and Cadence service
    this.characteristicUuid="00002a53-0000-1000-8000-00805f9b34fb";
    // Commands are written here, not to the measurement characteristic above.
    this.secondaryCharacteristicUuid="00002aff-0000-1000-8000-00805f9b34fb";
  }

  /**
   * <p>Writes data to the secondary characteristic.</p>
   *
   * @param characteristicData the bytes to write.
   */
  public final void writeToCharacteristic(byte[] characteristicData) {
    // Returns without error when not connected, so callers get no sign that a command was lost.
    if(this.gatt==null||this.secondaryCharacteristicUuid==null) {
      return;
    }
    // The characteristic is looked up again on every write, so a service rediscovered after
    // reconnecting is used.
    BluetoothGattCharacteristic secondaryCharacteristic=this.gattService.getCharacteristic(UUID.fromString(this.secondaryCharacteristicUuid));
    if(secondaryCharacteristic==null) {
      return;
    }
    secondaryCharacteristic.setValue(characteristicData);
    // Android GATT runs one operation at a time. A command issued before the previous write's
    // callback is not sent.
    this.gatt.writeCharacteristic(secondaryCharacteristic);
  }

}

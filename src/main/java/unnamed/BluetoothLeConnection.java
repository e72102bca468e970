/*
 * Manages a Bluetooth LE GATT connection to one device address: it subscribes to one
 * characteristic and passes each new value as bytes to dataListener. The constructor sets
 * connectionType from the API level and the BLE system feature. Only for BLUETOOTH_LE does it
 * fetch the adapter and build the GATT callback. Callers set serviceUuid and characteristicUuid,
 * and optionally secondaryCharacteristicUuid, before services are discovered, then call connect.
 * The callback goes from connection state, to service discovery, to subscription, and then to
 * onConnected. disconnect and notifyFailure report to dataListener whenever it is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothLeConnection {

	static final String TAG = BluetoothLeConnection.class.getSimpleName();

	/*
	 * general BTLE attributes
	*/
	/**
	 * UUID of the GATT service
	 */
	public String serviceUuid = null;

	// The UUID of the characteristic to subscribe to
	public String characteristicUuid = null;

	/**
	 * UUID of a secondary characteristic (optional)
	 */
	public String secondaryCharacteristicUuid = null;

	/**
	 * Flag set to true when the service offers the secondary characteristic
	 */
	protected boolean ready = false;

	/*
	 * specific attributes for BTLE 4.x connection
	 */
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothManager bluetoothManager = null;
	private BluetoothDevice device = null;
	public BluetoothGatt gatt = null;
	public BluetoothGattService gattService = null;

	/*
	 * General connection attributes
	 */
	/**
	 * Address (MAC) of the bluetooth device
	 */
	protected String address = "";
	/**
	 * Listener for data coming from callback
	 */
	public ConnectionCallbacks dataListener = null;
	private BluetoothGattCallback gattCallback = null;
	private Context context;
	int connectionType;

	public BluetoothLeConnection(String address, Context context) {
		this.context = context;
		this.address = address;
		// Stays UNSUPPORTED_API unless Utils.isJellyBeanMr2() is true; then the BLE feature check
		// picks between the other two values.
		int connectionType = ConnectionTypeConstants.UNSUPPORTED_API;

		if (Utils.isJellyBeanMr2()) {
			if (this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
				connectionType = ConnectionTypeConstants.BLUETOOTH_LE;
			else
				connectionType = ConnectionTypeConstants.NO_BLUETOOTH_LE;
		}
		this.connectionType = connectionType;

		// For any other type, the adapter and callback stay null, and connect only reports
		// failure.
		if (connectionType == ConnectionTypeConstants.BLUETOOTH_LE) {
			bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			gattCallback = new BluetoothGattCallback() {
				@Override
				public final void onDescriptorRead(BluetoothGatt gatt,
						BluetoothGattDescriptor descriptor, int status) {
				}

				@Override
				public final void onCharacteristicChanged(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic) {
					if (dataListener != null)
						dataListener.onDataReceived(characteristic.getValue());
				}

				@Override
				public final void onCharacteristicWrite(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
				}

				@Override
				public final void onCharacteristicRead(BluetoothGatt gatt,
						BluetoothGattCharacteristic characteristic, int status) {
				}	

				@Override
				public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

					// Success while connected starts service discovery. A clean disconnect only
					// closes and reports onDisconnected. Any other disconnect reports
					// onDisconnected and then onConnectionFailed. A failed status with another
					// state only disconnects.
					if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
						// successfully connected to the GATT Server
						gatt.discoverServices();
					} else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED) {
						// disconnected from the GATT Server
						disconnect();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// disconnected from the GATT Server
						disconnect();

						if (dataListener != null)
							dataListener.onConnectionFailed();
					} else if (status != BluetoothGatt.GATT_SUCCESS) {
						// handle anything not SUCCESS as failure
						disconnect();
					}
				}

				@Override
				public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
					BluetoothGattCharacteristic tempChar;
					BluetoothGattDescriptor descriptor = null;

					BluetoothLeConnection.this.gatt = gatt;
					// UUID.fromString throws on null, so serviceUuid, and characteristicUuid when
					// the service exists, must be set before this callback runs.
					gattService = gatt.getService(UUID.fromString(serviceUuid));
					if (gattService != null) {
						// ready is only ever set to true here and is never reset, even after
						// disconnect.
						if (secondaryCharacteristicUuid != null && gattService.getCharacteristic(UUID.fromString(secondaryCharacteristicUuid)) != null)
							ready = true;

						tempChar = gattService.getCharacteristic(UUID.fromString(characteristicUuid));

						if (tempChar != null) {
							// Enabling notification locally only routes updates to
							// onCharacteristicChanged; the descriptor write asks the device to
							// send them. Only the client configuration descriptor is written:
							// indication when the characteristic supports it, notification otherwise.
							gatt.setCharacteristicNotification(tempChar, true);
							descriptor = tempChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
							if ((tempChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {	
								if (descriptor != null) {
									descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
									gatt.writeDescriptor(descriptor);
								}
							} else if (descriptor != null) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								gatt.writeDescriptor(descriptor);
							}
							// onConnected fires as soon as the descriptor write has been queued,
							// not when it completes, since onDescriptorWrite is not overridden; it
							// also fires when the descriptor is missing.
							if (dataListener != null) {
								dataListener.onConnected();
							}
						} else {
							notifyFailure();
						}
					} else {
						notifyFailure();
					}
				}

			};
		}

	}

	public final boolean isReady() {
        return this.ready;
    }

	public final void connect() {
		if (connectionType == ConnectionTypeConstants.BLUETOOTH_LE) {
			try {
				// An invalid address makes getRemoteDevice throw; the catch turns that into
				// notifyFailure.
				device = bluetoothAdapter.getRemoteDevice(address);
				// Only DEVICE_TYPE_LE is accepted, so dual-mode or classic devices report failure.
				if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
					gatt = device.connectGatt(context, false, gattCallback);
				else
					notifyFailure();
			} 
			catch (Exception e) {
	            notifyFailure();
	            new StringBuilder("Connection error ").append(e.getMessage());
			}
		} else {
			notifyFailure();
		}
	}

	public final void disconnect() {
		// Closing releases the GATT client, and clearing the field makes later calls skip straight
		// to the listener; onDisconnected fires on every call, even with nothing open.
		if (gatt!=null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		if (dataListener!=null)
			dataListener.onDisconnected();
	}
	
	public final void notifyFailure() {
		if (dataListener != null)
			dataListener.onConnectionFailed();	
	}
}

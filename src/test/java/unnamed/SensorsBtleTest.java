/*
 * Follows a Bluetooth LE heart rate sensor through HardwareConnector's BTLE side using
 * Robolectric's Bluetooth shadows. The adapter is enabled and the LE feature declared before the
 * connector is built. A scan result is then pushed into every registered scan callback, and the
 * found params are used to connect. The shadow GATT is given a heart rate service and a
 * connection. A notification on the measurement characteristic must then surface as the
 * connection's Heartrate capability. The looper is idled after each stage so the posted callbacks
 * run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 2: a Bluetooth LE heart rate sensor found by the scan, connected, and its notification decoded. */
@RunWith(RobolectricTestRunner.class)
public class SensorsBtleTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Expands a 16-bit assigned number into the Bluetooth base UUID. For example, 0x180D gives
	 * 0000180d-0000-1000-8000-00805f9b34fb.
	 */
	private static UUID uuid16(int shortUuid) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void heartRateSensorScannedConnectedAndNotified() {
		final BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		adapter.enable();
		// The adapter is enabled and the LE feature declared before construction, since
		// btleConnector is checked to be non-null right after it.
		shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
		final HardwareConnector connector = new HardwareConnector(context, new HardwareCallback() {
			@Override public void onConnected(SensorConnection device) { }
			@Override public void onDisconnected(SensorConnection device) { }
		});
		assertNotNull(connector.btleConnector);
		final SensorsSimulatorTest.Found found = new SensorsSimulatorTest.Found();
		assertEquals(DiscoveryStatus.SUCCESS, connector.btleConnector.startDiscovery(found));

		// An advertisement naming the heart rate service (0x180D).
		final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("HRM-BLE");
		// The advertisement is one AD structure: length 3, type 0x03 (complete list of 16-bit
		// service UUIDs), then 0x180D with its low byte first.
		final byte[] advertisement = { 0x03, 0x03, 0x0D, 0x18 };
		// parseFromBytes is hidden framework API, so it is reached by reflection.
		final ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ClassParameter.from(byte[].class, advertisement));
		// The seventh argument, -60, is the RSSI; the other numeric fields are left at zero.
		final ScanResult result = new ScanResult(device, 0, 0, 0, 0, 0, -60, 0, record, 0);
		// The result goes to every callback the connector registered with the LE scanner.
		for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
			callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
		idle(100);
		assertEquals(1, found.sensors.size());
		final ConnectionParams params = found.sensors.get(0);
		assertEquals(ConnectorType.BTLE, params.networkType);
		assertEquals(SensorType3.HEARTRATE, params.getSensorType());
		connector.stopDiscovery();

		final SensorConnection connection = connector.requestSensorConnection(params, null);
		// The 1500 ms idle lets the connection attempt open its GATT before the test reaches into
		// it.
		idle(1500);
		// The GATT is reached through the BtleDevice delegate's nested connection fields.
		final BluetoothGatt gatt = ((BtleDevice) connection.delegate).connection.connection.getGatt();
		assertNotNull(gatt);
		final BluetoothGattService service = new BluetoothGattService(uuid16(0x180D), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(uuid16(0x2A37),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// 0x2902 is the client characteristic configuration descriptor, through which
		// notifications are switched on.
		measurement.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);
		shadowOf(gatt).addDiscoverableService(service);
		// After the connection is reported, 3000 ms of idling lets service discovery and setup
		// finish before CONNECTED is checked.
		shadowOf(gatt).notifyConnection(device.getAddress());
		idle(3000);
		assertEquals(ConnectionState3.CONNECTED, connection.delegate.createState());

		// The sensor notifies 72 bpm (flags 0, one byte of rate).
		measurement.setValue(new byte[] { 0x00, 72 });
		// The change is handed straight to the GATT callback the connector registered.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		idle(100);
		final HeartrateMessage heartRate = (HeartrateMessage) connection.getCapability(DataPageType.Heartrate);
		assertNotNull(heartRate);
		assertEquals(72.0, heartRate.getHeartrateData().heartrate.perMinute(), 1e-9);
		connector.shutdown();
	}
}

/*
 * Runs a type 0 profile twice. The first run uses a simulated power meter and checks that power
 * arrives and that currentSlope ramps toward each requested slope one unit a tick. The second run
 * uses a Bluetooth LE device whose GATT connection the test builds and answers by hand. It wraps
 * the app's callback to hold back write confirmations, records each written control-point value,
 * confirms it, and sends an indication for trainer commands. The loop sets the slope once the
 * first commands are out, then checks their byte layout and that the trainer's pending state was
 * cleared by the answers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 4 (type 0). Through the app's simulator, whose power meter stands as the trainer, the slope
 * ramps one unit a second toward the route's and power comes back; through a Bluetooth LE trainer,
 * its control point gets the simulation mode, wheel circumference and grade commands and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentBtleTrainerTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void slopeRampsAndPowerComesBack() throws Exception {
        // The simulated sensor's parameters, serialized to JSON, are the profile's connection
        // string.
        String power = new SimConnectionParams(SensorType3.BIKE_POWER, DeviceModel.GENERIC_BIKE_POWER, "PWR-1").toJsonString();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 0, power);
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        SlopeTrainerController trainer = (SlopeTrainerController) manager.primaryEquipment;
        // Three seconds of looper time let the simulator connect and deliver at least one sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rider.heard("connected"));
        assertTrue(rider.heard("sample"));
        int watts = TrainingValues.getInstance().gear;
        // The range only checks that a plausible power came back, since the simulator's value is
        // not fixed.
        assertTrue("watts " + watts, watts >= 33 && watts <= 200);

        // from -1, one unit a tick: 0, 1, 2, 3
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 3f);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope >= 1);
        // The tolerance of 1 accepts 0, 1 or 2, depending on how many ticks ran before the first
        // poll.
        assertEquals(1, trainer.currentSlope, 1);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope == 3);
        // a lower slope ramps down the same way: 2, then 1.5
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 1.5f);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope < 3);
        // Exactly 2 is seen one tick after leaving 3; the last step to 1.5 is smaller than a unit.
        assertEquals(2, trainer.currentSlope, 0);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope == 1.5);
    }

    /**
     * Puts a 16-bit Bluetooth short UUID into the standard base UUID, so 0x1818 gives
     * 00001818-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    @Test
    public void bluetoothTrainerGetsSimulationWheelAndGrade() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // The adapter is enabled and LE support declared so the controller will open a GATT
        // connection.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        String params = new BtleConnectionParams("TRAINER", device, SensorType3.BIKE_POWER).toJsonString();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 0, params);
        rider.manager.connectEquipment();
        SlopeTrainerController trainer = (SlopeTrainerController) rider.manager.primaryEquipment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the controller has opened exactly one connection to the device.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        // The cycling power service with its measurement and the trainer's control point.
        BluetoothGattService service = new BluetoothGattService(uuid16(0x1818), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(uuid16(0x2A63),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(uuid16(0xE005),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(controlPoint);

        // The shadow confirms a write inside the call, before the app's queue marks it in flight;
        // the test records it there and confirms it after, as a device does, then answers a
        // trainer command (0x40 up) with its op code and SUCCESS (1).
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        // Each value is cloned, since the characteristic's value is overwritten by the next write.
        final List<byte[]> written = new ArrayList<>();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) { app.onReadRemoteRssi(g, rssi, status); }
            // Every other callback is forwarded at once; write confirmations are held back for the
            // loop to deliver.
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { written.add(c.getValue().clone()); }
        });
        // The service is added before the connection is announced, so discovery finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Index of the next recorded write still to be confirmed; when it equals written.size(),
        // everything has been answered.
        int answered = 0;
        boolean slopeSet = false;
        long end = System.currentTimeMillis() + 10000;
        // Stops after 10 s of wall time, or once the slope reached 2, every write was confirmed
        // and at least six went out.
        while (System.currentTimeMillis() < end && !(trainer.currentSlope == 2 && answered == written.size() && answered >= 6)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Confirms writes in the order they were made, and answers op codes of 0x40 and up
            // with an indication echoing the op code and 1.
            while (answered < written.size()) {
                byte[] command = written.get(answered++);
                app.onCharacteristicWrite(gatt, controlPoint, BluetoothGatt.GATT_SUCCESS);
                if (command[0] >= 0x40) {
                    controlPoint.setValue(new byte[] { command[0], 1 });
                    app.onCharacteristicChanged(gatt, controlPoint);
                }
            }
            // The slope is set only after three writes, so the grade commands come after the
            // calibration, simulation and wheel commands checked at indexes 1 and 2.
            if (!slopeSet && written.size() >= 3) {
                slopeSet = true;
                trainer.updateFeature(FeatureType.FEATURE_SLOPE, 2f);
            }
            Thread.sleep(5);
        }
        // A last idle runs the callbacks posted by the final answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder log = new StringBuilder();
        for (byte[] b : written) {
            log.append(Arrays.toString(b)).append(' ');
        }
        assertEquals(2, trainer.currentSlope, 0);
        assertTrue(log.toString(), written.size() >= 6);
        // calibration read on connect, then simulation mode (its first field, the rider's weight,
        // x100, then two coefficients x1000), wheel 2096 mm
        int grade = trainer.defaultWeight * 100;
        assertEquals(log.toString(), 0x43, written.get(1)[0]);
        assertEquals(7, written.get(1).length);
        assertEquals((byte) grade, written.get(1)[1]);
        assertEquals((byte) (grade >> 8), written.get(1)[2]);
        assertArrayEquals(new byte[] { 0x48, (byte) 0xE0, 0x51 }, written.get(2));
        // grade -1..1 over 0..65536: 0 (from -1, as 0), 0.01, 0.02
        assertArrayEquals(new byte[] { 0x46, 0x00, (byte) 0x80 }, written.get(written.size() - 3));
        assertArrayEquals(new byte[] { 0x46, 0x47, (byte) 0x81 }, written.get(written.size() - 2));
        assertArrayEquals(new byte[] { 0x46, (byte) 0x8F, (byte) 0x82 }, written.get(written.size() - 1));
        // The answers were taken: each command's pending value is retired.
        TrainerState state = ReflectionHelpers.getField(trainer.getDataSource().getCapability(DataPageType.BikeTrainer), "state");
        assertNull(state.simWindSpeed.value);
        assertNull(state.wheelCircumference.value);
        assertNull(state.grade.value);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7 (types 1 and 2): a sensor-only profile through the app's simulator. Its speed sensor's
 * power comes from the trainer model's level (model 101), the belt's heart rate is taken in.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSensorProfileTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void speedSensorPowerFromTheLevelAndTheBeltsHeartRate() {
        String speedCadence = new SimConnectionParams(SensorType3.BIKE_SPEED_CADENCE, DeviceModel.WAHOO_BLUESC, "BLUE-SC-1").toJsonString();
        String belt = new SimConnectionParams(SensorType3.HEARTRATE, DeviceModel.GENERIC_HEARTRATE, "HRM-1").toJsonString();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(101, 1, speedCadence, 2, belt);
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        assertTrue(manager.primaryEquipment instanceof CadenceSpeedController);
        assertTrue(manager.secondaryEquipment instanceof HeartRateController);
        assertEquals(1, manager.primaryEquipment.levels.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(rider.heard("connected"));
        assertTrue(rider.heard("additionalConnected 2"));
        assertTrue(rider.heard("sample"));
        TrainingValues values = TrainingValues.getInstance();
        double speed = values.distance;                  // speed, by emitSample's order
        assertTrue("speed " + speed, speed > 0);
        // level 1 of model 101: 0.02 v^3 + 0.5 v^2 + 3 v
        assertEquals(0.02 * Math.pow(speed, 3) + 0.5 * speed * speed + 3 * speed, values.gear, 1.0);
        assertTrue("bpm " + values.heartRate, values.heartRate >= 100 && values.heartRate <= 230);
    }
}

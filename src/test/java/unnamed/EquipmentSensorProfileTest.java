/*
 * Runs a sensor-only profile through the simulator, with a speed-and-cadence sensor as primary and
 * a heart-rate belt as secondary, each stored as SimConnectionParams JSON. The test first checks
 * the primary's five levels and its slope lookup. It then advances the main looper's clock so the
 * simulated sensors report, and checks that the power in TrainingValues follows the level-4 curve
 * at the reported speed.
 */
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
 * Job 7 (types 1 and 2): a sensor-only profile through the app's simulator. The trainer model's
 * level (model 101) follows the slope and gives the speed sensor's power; the belt's heart rate is taken in.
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
        // Model 101, then type 1 with the speed-and-cadence sensor and type 2 with the belt; the
        // second pair becomes the secondary equipment.
        EquipmentProfileFixture rider = new EquipmentProfileFixture(101, 1, speedCadence, 2, belt);
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        assertTrue(manager.primaryEquipment instanceof CadenceSpeedController);
        assertTrue(manager.secondaryEquipment instanceof HeartRateController);
        assertEquals(5, manager.primaryEquipment.levels.size());
        // the level told to the rider follows the route's slope, and is told again only when it changes
        assertEquals("Level 4", manager.primaryEquipment.findLevel(3f).message);
        assertEquals(null, manager.primaryEquipment.findLevel(3.5f));
        assertEquals("Level 1", manager.primaryEquipment.findLevel(-5f).message);
        // This last lookup leaves Level 4 current, which the power check below assumes.
        assertEquals("Level 4", manager.primaryEquipment.findLevel(2.5f).message);

        // Advances the main looper by five seconds of its clock, time for the simulator to connect
        // both sensors and emit a sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(rider.heard("connected"));
        assertTrue(rider.heard("additionalConnected 2"));
        assertTrue(rider.heard("sample"));
        TrainingValues values = TrainingValues.getInstance();
        double speed = values.distance;                  // speed, by emitSample's order
        assertTrue("speed " + speed, speed > 0);
        // level 4 of model 101: 0.005 v^3 + 0.05 v^2 + 2 v
        assertEquals(0.005 * Math.pow(speed, 3) + 0.05 * speed * speed + 2 * speed, values.gear, 1.0);
        assertTrue("bpm " + values.heartRate, values.heartRate >= 100 && values.heartRate <= 230);
    }
}

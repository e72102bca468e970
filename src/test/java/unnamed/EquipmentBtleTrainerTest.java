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
 * Job 4 (type 0), as far as the app's simulator goes: it has no trainer, so its power meter stands
 * as the trainer. EquipmentManager connects it, the slope ramps one unit a second toward the
 * route's, and power comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentBtleTrainerTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void slopeRampsAndPowerComesBack() throws Exception {
        String power = new SimConnectionParams(SensorType3.BIKE_POWER, DeviceModel.GENERIC_BIKE_POWER, "PWR-1").toJsonString();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 0, power);
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        SlopeTrainerController trainer = (SlopeTrainerController) manager.primaryEquipment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rider.heard("connected"));
        assertTrue(rider.heard("sample"));
        int watts = TrainingValues.getInstance().gear;
        assertTrue("watts " + watts, watts >= 33 && watts <= 200);

        // from -1, one unit a tick: 0, 1, 2, 3
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 3f);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope >= 1);
        assertEquals(1, trainer.currentSlope, 1);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope == 3);
        // a lower slope that is not negative is taken at the first tick
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 1.5f);
        EquipmentTestListener.idleUntil(() -> trainer.currentSlope == 1.5);
    }
}

/*
 * Registers a cadence sensor and a heart-rate belt with the ANT plugin, builds a profile whose
 * primary equipment is type 12 on device 11 and whose extra equipment is type 25 on device 22, and
 * connects both. Once both plugin handles exist, the test pushes readings through the receivers
 * the controllers registered and checks the shared TrainingValues. In that object the fields carry
 * other quantities than their names: resistance holds the cadence and gear the power.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7 (types 12 and 25): a sensor-only profile through the ANT stand-in. The cadence sensor's
 * power comes from the trainer model's level (model 101), the belt's heart rate is taken in.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAntSensorProfileTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
        // Forgetting the registered devices leaves the ANT registry empty for the next test.
        AntPluginPcc.clearDevices();
    }

    @Test
    public void cadencePowerFromTheLevelAndTheBeltsHeartRate() throws Exception {
        AntPluginPcc.registerDevice(DeviceType.BIKE_CADENCE, 11, "Cadence");
        AntPluginPcc.registerDevice(DeviceType.HEARTRATE, 22, "Belt");
        EquipmentProfileFixture rider = new EquipmentProfileFixture(101, 12, "11", 25, "22");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        CadenceSpeedPlugin cadence = (CadenceSpeedPlugin) manager.primaryEquipment;
        HeartRateProvider belt = (HeartRateProvider) manager.secondaryEquipment;
        // The pcc fields are filled asynchronously, so the receivers can only be fetched after
        // both are set.
        EquipmentTestListener.idleUntil(() -> cadence.cadencePcc != null && belt.heartRatePcc != null);
        assertTrue(rider.heard("connected"));
        assertTrue(rider.heard("additionalConnected 25"));

        // A calculated cadence of 60 rpm; the power derived from it is the value checked two lines
        // below.
        cadence.cadencePcc.getReceiver(AntPlusBikeCadencePcc.ICalculatedCadenceReceiver.class)
                .onNewCalculatedCadence(0, null, new BigDecimal(60));
        TrainingValues values = TrainingValues.getInstance();
        assertEquals(60, values.resistance);               // cadence
        assertEquals(10, values.gear, 1);                  // level 1 of model 101: 0.002 * 60^2 + 0.05 * 60, truncated
        belt.heartRatePcc.getReceiver(AntPlusHeartRatePcc.IHeartRateDataReceiver.class)
                .onNewHeartRateData(0, null, 140, 10, BigDecimal.ONE, null);
        // The belt's reading lands in heartRate unchanged.
        assertEquals(140, values.heartRate);
    }
}

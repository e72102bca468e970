package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5 (type 11): an ANT+ FE-C trainer through the ANT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAntTrainerTest {

    @After
    public void forgetDevices() {
        AntPluginPcc.clearDevices();
    }

    @Test
    public void trackResistanceOrTargetPowerAndTheUserConfiguration() throws Exception {
        AntPluginPcc.registerDevice(DeviceType.FITNESS_EQUIPMENT, 4242, "Trainer");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntPlusTrainerController trainer = new AntPlusTrainerController(activity, 4242);
        EquipmentTestListener listener = new EquipmentTestListener();
        trainer.listener = listener;
        trainer.defaultWeight = 85;
        trainer.maxSlope = 9;
        trainer.begin();
        EquipmentTestListener.idleUntil(() -> trainer.pcc != null);
        AntPlusFitnessEquipmentPcc pcc = trainer.pcc;
        pcc.reportDeviceState(DeviceState.TRACKING);
        assertEquals(1, listener.connected);

        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IFitnessEquipmentStateReceiver.class).onNewFitnessEquipmentState(0, null,
                AntPlusFitnessEquipmentPcc.EquipmentType.TRAINER, AntPlusFitnessEquipmentPcc.EquipmentState.IN_USE);
        AntPlusFitnessEquipmentPcc.Capabilities capabilities = new AntPlusFitnessEquipmentPcc.Capabilities();
        capabilities.simulationModeSupport = true;
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.ICapabilitiesReceiver.class).onNewCapabilities(0, null, capabilities);
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 3f);
        assertTrue(pcc.getCommands().contains("setTrackResistance 3 null"));

        // without simulation mode the slope becomes a target power, and the rider is told
        capabilities.simulationModeSupport = false;
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.ICapabilitiesReceiver.class).onNewCapabilities(0, null, capabilities);
        EquipmentTestListener.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 4.5f);
        assertTrue(pcc.getCommands().contains("setTargetPower 225"));
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, -2f);
        assertTrue(pcc.getCommands().contains("setTargetPower 0"));

        // the user configuration goes out 2 s after access: the bike's weight out of the rider's
        EquipmentTestListener.idleUntil(() -> pcc.getCommands().contains("setUserConfiguration 76 9"));
        assertTrue(pcc.getCommands().contains("requestCapabilities"));

        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver.class)
                .onNewGeneralFitnessEquipmentData(0, null, BigDecimal.ONE, 1200, new BigDecimal("5"), false, 0, null);
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver.class)
                .onNewGeneralFitnessEquipmentData(0, null, BigDecimal.ONE, 1250, new BigDecimal("5"), false, 0, null);
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IRawTrainerDataReceiver.class).onNewRawTrainerData(0, null, 1, 90, 250, 1000);
        DeviceEvent last = listener.events.get(listener.events.size() - 1);
        assertEquals(3, listener.events.size());
        assertEquals(50, last.cadence);                    // distance from the first reading
        assertEquals(18f, last.distance, 0.001f);          // 5 m/s in km/h
        assertEquals(250, last.gear);                      // power
        assertEquals(-2f, last.speed, 0f);                 // slope

        pcc.reportDeviceState(DeviceState.DEAD);
        assertEquals(1, listener.disconnected);
        trainer.reset();
    }
}

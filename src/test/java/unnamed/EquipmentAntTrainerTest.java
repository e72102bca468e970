/*
 * Registers one fitness-equipment trainer, connects a type 11 profile to it with an activity as
 * the context, and drives the controller through the plugin's receivers. It checks how a slope
 * turns into a command: track resistance while the trainer reports simulation mode, a target power
 * with an alert dialog once it does not. It also checks the delayed user-configuration command,
 * and how general and raw trainer data are merged into TrainingValues. The pcc records every
 * command as a string, which is what the asserts search.
 */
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

/** Job 5 (type 11): EquipmentManager drives an ANT+ FE-C trainer through the ANT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAntTrainerTest {

    @After
    public void forgetDevices() {
        EquipmentManager.getInstance().disconnectEquipment();
        // Devices registered here would otherwise still be found by the next test.
        AntPluginPcc.clearDevices();
    }

    @Test
    public void trackResistanceOrTargetPowerAndTheUserConfiguration() throws Exception {
        AntPluginPcc.registerDevice(DeviceType.FITNESS_EQUIPMENT, 4242, "Trainer");
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 11, "4242");
        EquipmentManager manager = rider.manager;
        // the screen that connects is the context: the trainer shows its dialogs on it
        manager.context = Robolectric.buildActivity(Activity.class).setup().get();
        manager.connectEquipment();
        AntPlusTrainerController trainer = (AntPlusTrainerController) manager.primaryEquipment;
        // The pcc handle appears only after the plugin answers; "connected" is checked only after
        // TRACKING is reported.
        EquipmentTestListener.idleUntil(() -> trainer.pcc != null);
        AntPlusFitnessEquipmentPcc pcc = trainer.pcc;
        pcc.reportDeviceState(DeviceState.TRACKING);
        assertTrue(rider.heard("connected"));

        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IFitnessEquipmentStateReceiver.class).onNewFitnessEquipmentState(0, null,
                AntPlusFitnessEquipmentPcc.EquipmentType.TRAINER, AntPlusFitnessEquipmentPcc.EquipmentState.IN_USE);
        AntPlusFitnessEquipmentPcc.Capabilities capabilities = new AntPlusFitnessEquipmentPcc.Capabilities();
        capabilities.simulationModeSupport = true;
        // With simulation mode supported, a slope of 3 is sent unchanged as a track resistance.
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.ICapabilitiesReceiver.class).onNewCapabilities(0, null, capabilities);
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 3f);
        assertTrue(pcc.getCommands().contains("setTrackResistance 3 null"));

        // without simulation mode the slope becomes a target power, and the rider is told
        capabilities.simulationModeSupport = false;
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.ICapabilitiesReceiver.class).onNewCapabilities(0, null, capabilities);
        // The switch to target power shows an alert dialog on the activity context; it is awaited
        // before the next slope is set.
        EquipmentTestListener.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, 4.5f);
        // A 4.5 slope gives 225 W, and -2 gives 0, so a downhill never asks for negative power.
        assertTrue(pcc.getCommands().contains("setTargetPower 225"));
        trainer.updateFeature(FeatureType.FEATURE_SLOPE, -2f);
        assertTrue(pcc.getCommands().contains("setTargetPower 0"));

        // the user configuration goes out 2 s after access: the profile's bike weight (10) out of
        // the rider's weight (85 by default, with the bike's added for a generic trainer)
        EquipmentTestListener.idleUntil(() -> pcc.getCommands().stream().anyMatch(c -> c.startsWith("setUserConfiguration")));
        // The expected weight is read from trainer.defaultWeight less the bike's 10, so the check
        // follows whatever default the controller holds.
        assertTrue(pcc.getCommands().toString(), pcc.getCommands().contains("setUserConfiguration " + (trainer.defaultWeight - 10) + " 10"));
        assertTrue(pcc.getCommands().contains("requestCapabilities"));

        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver.class)
                .onNewGeneralFitnessEquipmentData(0, null, BigDecimal.ONE, 1200, new BigDecimal("5"), false, 0, null);
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver.class)
                .onNewGeneralFitnessEquipmentData(0, null, BigDecimal.ONE, 1250, new BigDecimal("5"), false, 0, null);
        // Raw trainer data carries cadence 90 and power 250.
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IRawTrainerDataReceiver.class).onNewRawTrainerData(0, null, 1, 90, 250, 1000);
        TrainingValues values = TrainingValues.getInstance();
        assertEquals(90, values.resistance);               // cadence
        // general data after the raw trainer data keeps its cadence and power
        pcc.getReceiver(AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver.class)
                .onNewGeneralFitnessEquipmentData(0, null, BigDecimal.ONE, 1260, new BigDecimal("5"), false, 0, null);
        // Each of the four readings, three general and one raw, produced one sample.
        assertEquals(4, rider.calls.stream().filter("sample"::equals).count());
        // 1260 minus the first reading's 1200 gives 60.
        assertEquals(60, values.cadence);                  // distance from the first reading
        assertEquals(18f, values.distance, 0.001f);        // speed: 5 m/s in km/h
        assertEquals(90, values.resistance);               // cadence
        assertEquals(250, values.gear);                    // power
        // This field holds the last slope set, -2.
        assertEquals(-2f, values.speed, 0f);               // slope

        pcc.reportDeviceState(DeviceState.DEAD);
        // A DEAD device state ends in the disconnected callback.
        assertTrue(rider.heard("disconnected"));
    }
}

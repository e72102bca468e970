/*
 * Tests the detection step that follows picking a classic Bluetooth machine. `detect` builds the
 * find-device screen with the given supported ids, announces a device at a fixed address, picks
 * it, presses Next and starts `EquipmentDetectionAdvanced` with the intent Next produced.
 * `machine` reaches the link held by the step shown, by reflection, and waits for its far end; the
 * test sends answers and expects requests through it. `awaitSuccess` waits for the success state,
 * and `pickAndNext` picks a model row and reads the saved equipment id back from the database.
 */
package com.jalrilia.trainingapps.helper.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdvancedBhFragment;
import unnamed.AppConfig;
import unnamed.BluetoothConnection;
import unnamed.DatabaseManager;
import unnamed.EquipmentDao;
import unnamed.EquipmentFragment;
import unnamed.EquipmentSerialLink;
import unnamed.EquipmentTestListener;
import unnamed.KettlerEquipmentFragment;
import unnamed.ViewIds3;

/**
 * Profiles job 3: a classic Bluetooth machine found on the find-device screen goes, on Next, to
 * EquipmentDetectionAdvanced, whose step for the machine talks to it over the link; the model picked is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager db;
    /**
     * Detection is put at the front and the find screen at the back, so teardown destroys
     * detection first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        db = new DatabaseManager(app);
        db.open();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        db.helper.close();
    }

    /** The machine found by the find-device screen's Bluetooth search, picked, then Next into detection. */
    private EquipmentDetectionAdvanced detect(int... supportedIds) {
        // Switched on before the find screen starts, so its Bluetooth search is active when the
        // broadcast arrives.
        EquipmentSerialLink.enableBluetooth();
        AppConfig.getInstance().primaryColors = supportedIds;
        ActivityController<ProfileFindDeviceActivity> find = Robolectric.buildActivity(ProfileFindDeviceActivity.class).setup();
        opened.add(find);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Delivers the `ACTION_FOUND` broadcast, so the list has the device before row 0 is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(find.get().getListView()).performItemClick(0);
        find.get().nextButton.performClick();
        ActivityController<EquipmentDetectionAdvanced> detection = Robolectric.buildActivity(EquipmentDetectionAdvanced.class,
                shadowOf(find.get()).getNextStartedActivity()).setup();
        opened.add(0, detection);
        // Lets the first detection step attach and open its link before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return detection.get();
    }

    /** The far end of the link that the step shown opened to the machine. */
    private static EquipmentSerialLink machine(EquipmentDetectionAdvanced detection, String device, String link) throws Exception {
        // Reads the field named by `device` on the step, then the field named by `link` on that
        // object. The iConsole step uses trainer and connection, the Kettler step device and
        // protocolHandler.
        return EquipmentSerialLink.await((BluetoothConnection) ReflectionHelpers.getField(ReflectionHelpers.getField(step(detection), device), link));
    }

    /** Waits for the step's success: the success state and Next show over the step's list. */
    private static void awaitSuccess(EquipmentDetectionAdvanced detection) throws Exception {
        EquipmentTestListener.idleUntil(() -> detection.successLayout.getVisibility() == View.VISIBLE);
        // Runs work posted when success appeared, such as showing Next, before that is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detection.nextButton.getVisibility());
    }

    /** Picks a row of the step shown and presses Next: the type is saved and the details open. */
    private int pickAndNext(EquipmentDetectionAdvanced detection, int row) {
        ListView models = detection.findViewById(ViewIds3.equipment_type_list);
        shadowOf(models).performItemClick(row);
        assertTrue(detection.nextButton.isEnabled());
        detection.nextButton.performClick();
        Intent details = shadowOf(detection).getNextStartedActivity();
        assertEquals(ProfileDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first equipment of the new profile is the one just saved with the picked model.
        return new EquipmentDao(db.database).getEquipmentForProfile(details.getLongExtra("ProfileId", -1)).get(0).jalriliaEquipmentId;
    }

    private static Object step(EquipmentDetectionAdvanced detection) {
        // The step in `connection_fragment` changes as detection moves on, so callers read it
        // again each time.
        return detection.getFragmentManager().findFragmentById(ViewIds3.connection_fragment);
    }

    @Test
    public void iConsoleStepAnsweredByTheConsoleShowsSuccessOnItsListAndSavesTheRowPicked() throws Exception {
        EquipmentDetectionAdvanced detection = detect(6, 7, 9, 17, 18, 19, 20, 21);
        EquipmentSerialLink console = machine(detection, "trainer", "connection");
        // The answer is queued on the link before the request is checked, so the console side
        // replies as soon as the step connects.
        console.send(0xf0, 0xb0, 0, 0, 0xa0);                     // the connect answer, at once
        console.expect(0xf0, 0xa0, 0, 0, 0x90);                    // connect
        awaitSuccess(detection);
        // Success is shown over the iConsole step's own list, with the same fragment still in
        // place.
        assertTrue(step(detection) instanceof EquipmentFragment);
        assertEquals(20, pickAndNext(detection, 2));              // iBiking
    }

    @Test
    public void kettlerStepAnsweredByTheMachineShowsSuccessAndSavesTheRower() throws Exception {
        // the BH step comes first: its serial socket doesn't open on this machine, so detection moves on
        BluetoothDevice machine = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        machine.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        EquipmentDetectionAdvanced detection = detect(6, 7, 9, 26, 27);
        // Advances the main looper five seconds, so the BH step's delayed work runs and detection
        // can move past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls until the Kettler step replaces the earlier one.
        EquipmentTestListener.idleUntil(() -> step(detection) instanceof KettlerEquipmentFragment);
        EquipmentSerialLink kettler = machine(detection, "device", "protocolHandler");
        // STX, parameter 0x0001 (authentication), type 3 (answer) escaped as 10 23, length 0, ETX, checksum
        kettler.send(0x02, 0, 1, 0x10, 0x23, 0, 0, 0x03, 0, 0);
        // The one escaped answer frame is enough to reach success.
        awaitSuccess(detection);
        assertEquals(28, pickAndNext(detection, 1));
    }

    @Test
    public void bhStepSavesTheTreadmill() {
        EquipmentDetectionAdvanced detection = detect(6, 7, 9);
        // With only ids 6, 7 and 9 supported, the BH step is shown first. Its row 1 is saved as 9
        // without any link traffic.
        assertTrue(step(detection) instanceof AdvancedBhFragment);
        assertEquals(9, pickAndNext(detection, 1));
    }
}

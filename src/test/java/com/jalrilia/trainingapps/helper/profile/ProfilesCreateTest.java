/*
 * Drives profile creation from `ProfileListActivity` through `ProfileFindDeviceActivity`, one
 * discovery path per test: the Smart Home button, a classic Bluetooth `ACTION_FOUND` broadcast, an
 * LE scan result and a UDP announcement. `openSearch` sets the supported primary ids before the
 * search screen is built and taps create. `pickFirstAndNext` selects the first row and returns the
 * intent that Next started. `primaryOf` reads the saved primary equipment back from the database
 * through that intent's `ProfileId` extra. Every screen started goes into `opened`, newest first,
 * so `tearDown` destroys them before closing the database helper.
 */
package com.jalrilia.trainingapps.helper.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.Equipment;
import unnamed.EquipmentDao;
import unnamed.ViewIds3;

/** Profiles job 2: a profile created from ProfileListActivity through each discovery fragment. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesCreateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager db;
    /**
     * Kept so the first test can hand the search screen's result back to the list as the reply to
     * this same intent.
     */
    private Intent searchIntent;
    /**
     * Newest first, so screens are destroyed in the reverse of the order they were started.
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
        // Closed after the screens are destroyed, so none of them touches a closed database.
        db.helper.close();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // `setup()` runs create, start, resume and visible, so views and fragments are ready when
        // this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ProfileListActivity's create action, with the supported primary ids the start sets. */
    private ProfileFindDeviceActivity openSearch(ProfileListActivity list, int... primaryIds) {
        // Must be set before the search screen is created. In the first test, ids 5 and 10 show
        // the Smart Home and CompuTrainer fragments and leave BH gone.
        AppConfig.getInstance().primaryColors = primaryIds;
        shadowOf(list).clickMenuItem(ViewIds3.profileCreate);
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each started
        // intent is read once.
        searchIntent = shadowOf(list).getNextStartedActivity();
        return start(ProfileFindDeviceActivity.class, searchIntent);
    }

    /** Picks the first device found and presses Next; returns the screen that Next opened. */
    private Intent pickFirstAndNext(ProfileFindDeviceActivity search) {
        ListView devices = search.getListView();
        // Next stays disabled until a row is picked, so the click must come first.
        shadowOf(devices).performItemClick(0);
        assertTrue(search.nextButton.isEnabled());
        search.nextButton.performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    private Equipment primaryOf(Intent opened) {
        // A missing extra gives -1, which finds no equipment, and `get(0)` then throws.
        Equipment equipment = new EquipmentDao(db.database).getEquipmentForProfile(opened.getLongExtra("ProfileId", -1)).get(0);
        assertTrue(equipment.primary);
        return equipment;
    }

    @Test
    public void smartHomePickedAndNextSavesTheProfileOpensItsDetailsAndListsIt() {
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        ProfileFindDeviceActivity search = openSearch(list, 5, 10);
        assertEquals(View.VISIBLE, search.findViewById(ViewIds3.fragment_smarthome).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(ViewIds3.fragment_compu_trainer).getVisibility());
        assertEquals(View.GONE, search.findViewById(ViewIds3.fragment_bh).getVisibility());
        // The Smart Home search fills the list with no further input, so the first row can be
        // picked at once.
        search.findViewById(ViewIds3.fragment_smarthome).findViewById(ViewIds3.discovery_button).performClick();

        Intent details = pickFirstAndNext(search);
        assertEquals(ProfileDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Of the supported ids 5 and 10, the Smart Home device is saved as 10.
        assertEquals(10, primaryOf(details).jalriliaEquipmentId);

        // The details screen returning, here with code 0 and no data, makes the search screen
        // finish.
        shadowOf(search).receiveResult(details, 0, null);
        assertTrue(search.isFinishing());
        // Passes the search's own result code and data to the list as the answer to
        // `searchIntent`. The list then shows the new profile and stores its id as the current
        // one.
        shadowOf(list).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals(details.getLongExtra("ProfileId", -1),
                PreferenceManager.getDefaultSharedPreferences(app).getLong("currentProfileId", -1));
    }

    @Test
    public void bluetoothDeviceFoundIsAGenericMachineThatGoesToDetection() {
        // Enabled before the screens start, so the search's Bluetooth discovery can run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        ProfileFindDeviceActivity search = openSearch(list, 6);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BH i.Concept");
        // Sent the way the system announces a found device, then `idle` delivers it to the
        // registered receiver.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();

        Intent detection = pickFirstAndNext(search);
        // A classic Bluetooth machine goes to detection rather than straight to details. It is
        // saved with id 6 and its hardware address as the connection string.
        assertEquals(EquipmentDetectionAdvanced.class.getName(), detection.getComponent().getClassName());
        Equipment equipment = primaryOf(detection);
        assertEquals(6, equipment.jalriliaEquipmentId);
        assertEquals("00:11:22:33:44:55", equipment.connectionString);
    }

    @Test
    public void bluetoothSearchOnAPhoneWithoutBluetoothOpensWithItsButtonOff() {
        // With Bluetooth reported as unsupported, the BH fragment's discovery button starts
        // disabled.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        ProfileFindDeviceActivity search = openSearch(list, 6);
        assertFalse(search.findViewById(ViewIds3.fragment_bh).findViewById(ViewIds3.discovery_button).isEnabled());
    }

    @Test
    public void bluetoothLeSensorScannedIsSavedWithItsConnectionParameters() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Declares LE support so the search starts an LE scan, and `idle` lets it register its
        // scan callbacks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        ProfileFindDeviceActivity search = openSearch(list, 1);
        idle();

        // An advertisement naming the cycling speed and cadence service (0x1816).
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("CSC");
        // `parseFromBytes` is not public, so it is called by reflection to build a `ScanRecord`
        // from raw advertisement bytes.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {0x03, 0x03, 0x16, 0x18}));
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Every callback the scanner holds gets the same result, so it does not matter which
            // one the search registered.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, 0, 0, 0, 0, 0, -60, 0, record, 0));
        }
        // Moves the main looper clock 100 ms, so work posted with a delay also runs, not just
        // immediate posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent details = pickFirstAndNext(search);
        Equipment equipment = primaryOf(details);
        assertEquals(1, equipment.jalriliaEquipmentId);
        // An LE sensor is saved with id 1 and its address as `uniqueId`.
        assertEquals("00:11:22:33:44:66", equipment.uniqueId);
    }

    @Test
    public void compuTrainerAnnouncedOverUdpIsListed() throws Exception {
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        ProfileFindDeviceActivity search = openSearch(list, 5);
        search.findViewById(ViewIds3.fragment_compu_trainer).findViewById(ViewIds3.discovery_button).performClick();
        // The expected connection string joins the sender's loopback address with the 8 from this
        // announcement.
        byte[] announce = "CT:8".getBytes();
        try (DatagramSocket socket = new DatagramSocket()) {
            // Resends every 50 ms, up to 400 times (about 20 s), until a row shows up. A listener
            // that started late still gets a packet.
            for (int i = 0; i < 400 && search.getListView().getAdapter().getCount() == 0; i++) {
                // Sent to port 9073 on loopback, where the discovery started by the button
                // listens.
                socket.send(new DatagramPacket(announce, announce.length, InetAddress.getByName("127.0.0.1"), 9073));
                Thread.sleep(50);
                // Runs the main looper each round, so a list update posted from the receive thread
                // is applied before the count is checked again.
                idle();
            }
        }
        Intent details = pickFirstAndNext(search);
        Equipment equipment = primaryOf(details);
        assertEquals(5, equipment.jalriliaEquipmentId);
        assertEquals("127.0.0.1:8", equipment.connectionString);
    }
}

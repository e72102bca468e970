/*
 * Covers the profile list, the details screen, extra sensors and the two-pane `ProfileActivity`.
 * `setUp` puts the supported primary and extra equipment ids in `AppConfig` before any screen
 * starts. `addProfile` writes a profile and links its primary equipment straight through the DAOs,
 * with no screen involved. `start` records each controller newest first for teardown, and
 * `clickYes` confirms the latest dialog. Results are read back through `ProfileDao`,
 * `EquipmentDao` and the `currentProfileId` preference.
 */
package com.jalrilia.trainingapps.helper.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.Equipment;
import unnamed.EquipmentDao;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ViewIds3;

/** Profiles jobs 1, 4, 5 and 7: the profile list, the details screen, extra sensors, ProfileActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager db;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // What the start fills in: the supported primary and additional equipment ids.
        AppConfig config = AppConfig.getInstance();
        config.primaryColors = new int[] {5, 6, 10, 13};
        // The ANT+ heart-rate sensor added later is saved with 25, one of these extra ids.
        config.secondaryColors = new int[] {2, 12, 13, 25};
        db = new DatabaseManager(app);
        db.open();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        db.helper.close();
        // Removes ANT+ devices registered during a test, so a later search doesn't find them.
        AntPluginPcc.clearDevices();
    }

    /** A profile as ProfileFindDeviceActivity stores one, with its primary equipment. */
    private Profile addProfile(String name, int equipmentId, String uniqueId) {
        ContentValues values = new ContentValues();
        values.put("pro_name", name);
        values.put("pro_date_used", System.currentTimeMillis());
        long id = db.database.insert("profile", null, values);
        Profile profile = new ProfileDao(db.database).getProfile(id);
        EquipmentDao equipment = new EquipmentDao(db.database);
        // Linked with true, which makes it the profile's primary equipment. The extra-sensor test
        // tells the two linked rows apart by this flag.
        equipment.linkEquipmentToProfile(profile, equipment.insertEquipment(name + " sensor", uniqueId, equipmentId, uniqueId), true);
        return profile;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, such as the delete and the list refresh, before
        // the test checks.
        idle();
    }

    @Test
    public void listMarksTheCurrentProfileSwitchesAndDeletesWithItsEquipment() {
        Profile road = addProfile("Road", 13, "4711");
        Profile home = addProfile("Home", 10, "tmp");
        // Passing road's id marks it as the current profile, shown in bold.
        ProfileListActivity activity = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class).putExtra("ProfileId", road.id));
        ListView list = activity.getListView();
        // Lays out the rows so `getChildAt` returns real views.
        shadowOf(list).populateItems();
        TextView first = list.getChildAt(0).findViewById(ViewIds3.name);
        TextView second = list.getChildAt(1).findViewById(ViewIds3.name);
        assertEquals("Road", first.getText().toString());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        // A view with no typeface set counts as normal.
        assertEquals(Typeface.NORMAL, second.getTypeface() == null ? Typeface.NORMAL : second.getTypeface().getStyle());

        // Tapping a row makes that profile the current one in the preferences.
        shadowOf(list).performItemClick(1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(home.id, prefs.getLong("currentProfileId", -1));

        // Long-clicking home's row asks for confirmation before deleting.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        clickYes();
        assertEquals(1, list.getAdapter().getCount());
        // Deleting the current profile removes the key outright rather than pointing it at another
        // profile.
        assertFalse(prefs.contains("currentProfileId"));
        assertNull(new ProfileDao(db.database).getProfile(home.id));
        // The deleted profile's equipment links go with it, while road keeps its own.
        assertTrue(new EquipmentDao(db.database).getEquipmentForProfile(home.id).isEmpty());
        assertEquals(1, new EquipmentDao(db.database).getEquipmentForProfile(road.id).size());
    }

    @Test
    public void detailsShowTheProfileAndSaveItOnPause() {
        Profile road = addProfile("Road", 13, "4711");
        ProfileListActivity list = start(ProfileListActivity.class, new Intent(app, ProfileListActivity.class));
        shadowOf(list.getListView()).populateItems();
        list.getListView().getChildAt(0).findViewById(ViewIds3.manageProfile).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProfileDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ProfileDetailsActivity> controller = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup();
        ProfileDetailsActivity details = controller.get();
        // For this profile, the circumference row shows 2096.0 with spinner position 3. Picking
        // position 4 below saves 2105.
        assertEquals(View.VISIBLE, details.findViewById(ViewIds3.layoutWheelCircumference).getVisibility());
        assertEquals("2096.0", details.wheelCircumferenceView.getText().toString());
        Spinner wheels = details.findViewById(ViewIds3.wheelCircumferenceSpinner);
        assertEquals(3, wheels.getSelectedItemPosition());
        assertEquals("Generic", details.manufacturerSpinner.getSelectedItem().toString());

        ((TextView) details.findViewById(ViewIds3.profileName)).setText("Road bike");
        wheels.setSelection(4);
        // Spinner selection callbacks are posted, so the looper must run before the new
        // circumference is applied.
        idle();
        ((Spinner) details.findViewById(ViewIds3.bikeType)).setSelection(2);
        ((Switch) details.findViewById(ViewIds3.simulationEngine)).setChecked(true);
        ((SeekBar) details.findViewById(ViewIds3.bikeWeightSeekBar)).setProgress(12);
        // The weight label follows the seek bar's progress directly: 12 becomes "12 kg".
        assertEquals("12 kg", details.bikeWeightView.getText().toString());
        details.manufacturerSpinner.setSelection(1);
        // Lets the manufacturer change refill the model spinner before a model is picked. Position
        // 1 there is saved as model 202, under manufacturer 2.
        idle();
        ((Spinner) details.findViewById(ViewIds3.equipmentId)).setSelection(1);
        // Pausing saves the screen. This controller is not in `opened`, so it is destroyed here.
        controller.pause().stop().destroy();

        Profile saved = new ProfileDao(db.database).getProfile(road.id);
        assertEquals("Road bike", saved.name);
        assertEquals(2105f, saved.wheelCircumference, 0f);
        assertEquals(2, saved.getBikeType().id);
        assertTrue(saved.isSimulationEngineEnabled());
        assertEquals(12, saved.bikeWeight);
        assertEquals(2, saved.manufacturerId);
        assertEquals(202, saved.modelId);
    }

    /** From the details screen: an ANT+ sensor found by the search, picked, and Next. */
    private ProfileDetailsActivity addSensorFromDetails(Intent detailsIntent, int antNumber, boolean replacing) {
        ProfileDetailsActivity details = start(ProfileDetailsActivity.class, detailsIntent);
        details.findViewById(ViewIds3.additionalSensorAdd).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        ProfileFindAdditionalSensorActivity search = start(ProfileFindAdditionalSensorActivity.class, intent);
        // Registered before the discovery click, so the ANT+ search finds it.
        AntPluginPcc.registerDevice(DeviceType.HEARTRATE, antNumber, "HRM");
        search.findViewById(ViewIds3.fragment_ant_plus).findViewById(ViewIds3.discovery_button).performClick();
        idle();
        // Picks the last row. On the second call, both 1001 and 2002 are registered and 2002 is
        // last.
        shadowOf(search.getListView()).performItemClick(search.getListView().getAdapter().getCount() - 1);
        search.nextButton.performClick();
        idle();
        if (replacing) {
            // A second heart-rate sensor brings up a replace prompt instead of opening the
            // details. Only after Yes does the next screen start.
            assertNull(shadowOf(search).getNextStartedActivity());
            clickYes();
        }
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileDetailsActivity.class.getName(), next.getComponent().getClassName());
        return start(ProfileDetailsActivity.class, next);
    }

    @Test
    public void extraSensorAddedReplacedAfterThePromptAndRemoved() {
        Profile road = addProfile("Road", 13, "4711");
        Intent detailsIntent = new Intent(app, ProfileDetailsActivity.class).putExtra("ProfileId", road.id);
        addSensorFromDetails(detailsIntent, 1001, false);
        // The second sensor replaces the first, so the profile ends with two links (primary plus
        // 2002), not three.
        ProfileDetailsActivity details = addSensorFromDetails(detailsIntent, 2002, true);

        List<Equipment> linked = new EquipmentDao(db.database).getEquipmentForProfile(road.id);
        assertEquals(2, linked.size());
        // The non-primary link is the extra sensor.
        Equipment heartRate = linked.get(0).primary ? linked.get(1) : linked.get(0);
        assertEquals(25, heartRate.jalriliaEquipmentId);
        assertEquals("2002", heartRate.uniqueId);

        ListView sensors = details.findViewById(ViewIds3.additionalSensorsList);
        shadowOf(sensors).populateItems();
        View row = sensors.getChildAt(0);
        assertTrue(((TextView) row.findViewById(ViewIds3.uniqueId)).getText().toString().endsWith("2002"));
        // Deleting the extra sensor asks first; after Yes only the primary link remains.
        row.findViewById(ViewIds3.deleteAdditionalSensor).performClick();
        clickYes();
        assertEquals(1, new EquipmentDao(db.database).getEquipmentForProfile(road.id).size());
        shadowOf(sensors).populateItems();
        // The list still has a first row, but its delete button is hidden.
        assertEquals(View.GONE, sensors.getChildAt(0).findViewById(ViewIds3.deleteAdditionalSensor).getVisibility());
    }

    @Test
    public void profileActivityShowsTheListBesideTheDetails() {
        Profile road = addProfile("Road", 13, "4711");
        addProfile("Home", 10, "tmp");
        ProfileActivity activity = start(ProfileActivity.class, new Intent(app, ProfileActivity.class).putExtra("ProfileId", road.id));
        // Both fragments live in one activity, so the list and the details show together.
        ProfileListFragment list = (ProfileListFragment) activity.getFragmentManager().findFragmentById(ViewIds3.profile_list_fragment);
        assertEquals(2, list.getListAdapter().getCount());
        View details = activity.getFragmentManager().findFragmentById(ViewIds3.profile_details_fragment).getView();
        assertEquals("Road", ((TextView) details.findViewById(ViewIds3.profileName)).getText().toString());
        assertEquals("Road sensor", ((TextView) details.findViewById(ViewIds3.primaryEquipmentName)).getText().toString());

        // Tapping a list row reloads the details fragment in place, with no new activity.
        shadowOf(list.getListView()).performItemClick(1);
        assertEquals("Home", ((TextView) details.findViewById(ViewIds3.profileName)).getText().toString());
    }

    @Test
    public void profileActivityTakesANewProfileAfterPauseAndDeletingAnotherKeepsTheDefault() {
        Profile road = addProfile("Road", 13, "4711");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Road starts out as the stored current profile.
        prefs.edit().putLong("currentProfileId", road.id).commit();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("ProfileId", road.id)).setup();
        opened.add(0, controller);
        ProfileActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(ViewIds3.profileCreate);
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The activity is stopped while the search runs, and the result arrives before it starts
        // again, as when returning from another screen.
        controller.pause().stop();
        Profile home = addProfile("Home", 10, "tmp");
        // The result carries the new profile's id, and the details show it once the activity
        // resumes.
        shadowOf(activity).receiveResult(search, 1, new Intent().putExtra("ProfileId", home.id));
        controller.start().resume();
        View details = activity.getFragmentManager().findFragmentById(ViewIds3.profile_details_fragment).getView();
        assertEquals("Home", ((TextView) details.findViewById(ViewIds3.profileName)).getText().toString());

        // Removes the profile shown (home). The stored current id still names road and is left as
        // it was.
        shadowOf(activity).clickMenuItem(ViewIds3.profileRemove);
        clickYes();
        assertNull(new ProfileDao(db.database).getProfile(home.id));
        assertEquals(road.id, prefs.getLong("currentProfileId", -1));
    }
}

package com.jalrilia.trainingapps.helper.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdvancedBhFragment;
import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.EquipmentDao;
import unnamed.KettlerEquipmentFragment;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ViewIds3;

/** Profiles job 3: EquipmentDetectionAdvanced shows the detection step of the supported machines; the model picked is saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesDetectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager db;
    private ActivityController<EquipmentDetectionAdvanced> controller;

    @Before
    public void setUp() {
        db = new DatabaseManager(app);
        db.open();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        db.helper.close();
    }

    /** A new profile whose generic machine ProfileFindDeviceActivity hands to detection. */
    private EquipmentDetectionAdvanced detect(int genericId, int... supportedIds) {
        AppConfig.getInstance().primaryColors = supportedIds;
        ContentValues values = new ContentValues();
        values.put("pro_date_used", System.currentTimeMillis());
        Profile profile = new ProfileDao(db.database).getProfile(db.database.insert("profile", null, values));
        EquipmentDao equipment = new EquipmentDao(db.database);
        equipment.linkEquipmentToProfile(profile, equipment.insertEquipment("Machine", "00:11:22:33:44:55", genericId, "00:11:22:33:44:55"), true);
        controller = Robolectric.buildActivity(EquipmentDetectionAdvanced.class,
                new Intent(app, EquipmentDetectionAdvanced.class).putExtra("ProfileId", profile.id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Picks a row of the step shown and presses Next: the type is saved and the details open. */
    private int pickAndNext(EquipmentDetectionAdvanced detection, int row) {
        ListView models = detection.findViewById(ViewIds3.equipment_type_list);
        shadowOf(models).performItemClick(row);
        assertTrue(detection.nextButton.isEnabled());
        detection.nextButton.performClick();
        Intent details = shadowOf(detection).getNextStartedActivity();
        assertEquals(ProfileDetailsActivity.class.getName(), details.getComponent().getClassName());
        return new EquipmentDao(db.database).getEquipmentForProfile(details.getLongExtra("ProfileId", -1)).get(0).jalriliaEquipmentId;
    }

    @Test
    public void kettlerStepShownWhenKettlerMachinesAreSupportedAndTheRowerSaved() {
        EquipmentDetectionAdvanced detection = detect(26, 26, 27);
        assertTrue(detection.getFragmentManager().findFragmentById(ViewIds3.connection_fragment) instanceof KettlerEquipmentFragment);
        assertEquals(28, pickAndNext(detection, 1));
    }

    @Test
    public void bhStepSavesTheTreadmill() {
        EquipmentDetectionAdvanced detection = detect(6, 6, 7, 9);
        assertTrue(detection.getFragmentManager().findFragmentById(ViewIds3.connection_fragment) instanceof AdvancedBhFragment);
        assertEquals(9, pickAndNext(detection, 1));
    }
}

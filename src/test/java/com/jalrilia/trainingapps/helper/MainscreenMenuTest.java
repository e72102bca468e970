/*
 * Robolectric test of the main screen after sign-in. A training created through the API server
 * appears in the local database after a pause and resume, and the settings and profile menu items
 * start their activities. The profile item's icon follows the equipment connection, and the help
 * item opens a web page. MainscreenTestSupport starts the app and is closed in tearDown.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;
import com.jalrilia.trainingapps.helper.profile.ProfileListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiClient;
import unnamed.DrawableResources;
import unnamed.EquipmentManager;
import unnamed.UserSession;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenMenuTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void syncOnResumeSettingsProfilesEquipmentIconAndHelp() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        support.signIn(main, "carla");
        // A training recorded elsewhere comes in when the screen is back.
        List<NameValuePair> ride = new ArrayList<>();
        ride.add(new BasicNameValuePair("videoId", "v1004"));
        // The user id comes from the session singleton that signIn filled, so the created activity
        // belongs to the signed-in user.
        ride.add(new BasicNameValuePair("userId", String.valueOf(UserSession.getInstance().userId)));
        ApiClient.getInstance().post("activity/create", ride);
        support.main.pause().resume();
        // storedTrainings counts rows by the session's hashId; the wait fails after 20 seconds if
        // the sync never stores the training.
        MainscreenTestSupport.waitFor(() -> support.storedTrainings() == 1);

        shadowOf(main).clickMenuItem(ViewIds3.preference);
        assertEquals(FragmentPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(ViewIds3.manageProfile);
        assertEquals(ProfileListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MenuItem profileItem = shadowOf(main).getOptionsMenu().findItem(ViewIds3.manageProfile);
        // The icon is compared by the resource it was created from; no equipment has connected at
        // this point.
        assertEquals(DrawableResources.ic_menu_primary_disconnected, shadowOf(profileItem.getIcon()).getCreatedFromResId());
        // Calling the equipment listener directly simulates a connection without a device; idle
        // then drains the main looper, so any update the callback queued has run before the check.
        EquipmentManager.getInstance().listener.onConnected();
        MainscreenTestSupport.idle();
        assertEquals(DrawableResources.ic_menu_primary_connected, shadowOf(profileItem.getIcon()).getCreatedFromResId());

        shadowOf(main).clickMenuItem(ViewIds3.help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.videotraining.example/help", help.getDataString());
    }
}

/*
 * Signs a user in against the test API, opens the settings screen, and checks that a change of
 * unit reaches three places. These are the height and weight editors, the default shared
 * preferences, and the account. The test class is itself the login callback and the settings
 * listener, and onSettings keeps the latest settings JSON for the polling loop to read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.jalrilia.api.helper.util.preference.HeightPreference;
import com.jalrilia.api.helper.util.preference.WeightPreference;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Profiles job 6: the settings screen shows and keeps its preferences, and sends them when signed in. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesSettingsTest implements LoginCallback, UserSettingsListener {
    private ApiTestSupport support;
    /**
     * Replaced by onSettings each time a UserSettingsTask answers.
     */
    private JSONObject settings;

    @After
    public void tearDown() {
        // Closed only when the test got as far as creating it.
        if (support != null) support.close();
    }

    @Test
    public void unitChangeReachesTheEditorsAndIsSentWhenSignedIn() throws Exception {
        support = new ApiTestSupport();
        // The shared session singleton is wired to the test app and API, with this class as its
        // listener.
        UserSession session = UserSession.getInstance();
        session.context = support.app;
        session.api = support.api;
        session.listener = this;
        // run() executes the login on the test thread, so the session is signed in before the
        // screen is built.
        new UserSessionLoginThread(session, support.signInCode("anna")).run();
        AppConfig.getInstance().equipmentTypes = new int[] {PluginState.BIKE, PluginState.TREADMILL};

        ActivityController<FragmentPreferences> controller = Robolectric.buildActivity(FragmentPreferences.class).setup();
        SettingsFragment fragment = (SettingsFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        HeightPreference height = (HeightPreference) fragment.findPreference("height");
        WeightPreference weight = (WeightPreference) fragment.findPreference("weight");
        assertEquals("180 cm", height.getSummary().toString());
        assertEquals("70 kg", weight.getSummary().toString());
        assertNotNull(fragment.findPreference("latitude"));
        assertNotNull(fragment.findPreference("filter_activity_equipment_type"));

        ((ListPreference) fragment.findPreference("unit")).setValue("english");
        // 180 cm / 2.54 = 70.9 is shown as 71 in, and 70 kg × 2.2046 = 154.3 as 154 lbs. The
        // account still reports height as 180 below.
        assertEquals("71 in", height.getSummary().toString());
        assertEquals("154 lbs", weight.getSummary().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(support.app);
        assertEquals(UnitSystem.ENGLISH, FragmentPreferences.getUnit(prefs));

        controller.pause();
        // Reads the account's settings up to 100 times, 50 ms apart, until the unit comes back as
        // english after the pause.
        for (int i = 0; i < 100; i++) {
            ApiTestSupport.run(new UserSettingsTask(this));
            if (settings.optString("unit").equals("english")) break;
            Thread.sleep(50);
        }
        // the account answers each setting's plain value, as applyJson reads it
        assertEquals("english", settings.getString("unit"));
        assertEquals(180, settings.getInt("height"));
        assertTrue(prefs.getString("unit", "").equals("english"));
        controller.stop().destroy();
        // Logs out the shared singleton session that this test signed in.
        session.logout();
    }

    @Override public void onConnected(boolean parentActivityUpdate) { }
    @Override public void onFailed() { }
    @Override public void onOauthCode(String code) { }
    @Override public void onOauthCodeFailed() { }
    @Override public void onSettings(JSONObject json) { settings = json; }
}

/*
 * Drives sign-in against the local API server that ApiTestSupport starts, then the user's
 * settings, an OAuth code and sign-out, and finally a second sign-in through the partner account's
 * token. The test object is the listener for every callback, and each callback only stores its
 * value in a field. The test then asserts those fields or polls them. The shared UserSession must
 * have its context, api and listener set before any login thread runs, because the thread reports
 * its result through that listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: sign in with a name and sign out; the user's settings fetched, and sent back when changed. */
@RunWith(RobolectricTestRunner.class)
public class ApiAccountTest implements LoginCallback, UserSettingsListener, AuthCallback2 {
    /**
     * Created at the start of the test method rather than in a setup method; tearDown stops its
     * server.
     */
    private ApiTestSupport support;
    private boolean connected;
    private String oauthCode;
    private JSONObject settings;
    private String partnerToken;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void signInSettingsAndSignOut() throws Exception {
        support = new ApiTestSupport();
        // getInstance hands back one shared session, so its context, api and listener are assigned
        // here before the login thread uses them.
        UserSession session = UserSession.getInstance();
        session.context = support.app;
        session.api = support.api;
        session.listener = this;

        // run() is called directly instead of start(), so the login finishes on the test thread
        // and onConnected has already set connected when the asserts run.
        new UserSessionLoginThread(session, support.signInCode("anna")).run();
        assertTrue(connected);
        assertTrue(session.isLoggedIn());
        assertEquals("anna", session.userName);
        assertNotNull(session.hashId);
        // The stored user info is read back as raw text from default preferences, and it holds the
        // signed-in name.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(support.app).getString("com.jalrilia.api.helper.Constants.userInfo", "").contains("anna"));

        // ApiTestSupport.run waits for the task and then drains the main looper, so onSettings has
        // filled settings before it is read.
        ApiTestSupport.run(new UserSettingsTask(this));
        assertEquals("F", settings.getString("sex"));
        assertEquals(62, settings.getInt("weight"));
        // The update sends weight 70. Fetching again checks that the server kept it, going from 62
        // to 70.
        ApiTestSupport.run(new SetUserSettingTask("{\"weight\":70}"));
        ApiTestSupport.run(new UserSettingsTask(this));
        assertEquals(70, settings.getInt("weight"));

        session.fetchOauthCode();
        // fetchOauthCode answers asynchronously, so this polls up to 200 times every 50 ms, about
        // 10 seconds, until onOauthCode stores a code.
        for (int i = 0; i < 200 && oauthCode == null; i++) Thread.sleep(50);
        assertNotNull(oauthCode);

        session.logout();
        assertFalse(session.isLoggedIn());

        // The partner account: its sign-in gives the app's own token, which signs the user in again.
        connected = false;
        UserSession2 partner = UserSession2.getInstance();
        partner.context = support.app;
        partner.listener = this;
        partner.requestAccessToken(support.signInCode("anna"));
        // Polls up to 400 times every 25 ms, about 10 seconds, until onSuccess delivers the
        // partner's token.
        for (int i = 0; i < 400 && partnerToken == null; i++) Thread.sleep(25);
        assertTrue(partner.isLoggedIn());
        assertNotNull(partner.ldid);
        new UserSessionTokenThread(session, partnerToken, true).run();
        assertTrue(connected);
        assertEquals("anna", session.userName);
        // Both accounts are cleared. After logout the user-info preference key is gone entirely,
        // not just emptied.
        partner.clearUserInfo();
        session.logout();
        assertFalse(session.isLoggedIn());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(support.app).contains("com.jalrilia.api.helper.Constants.userInfo"));
    }

    @Override public void onConnected(boolean parentActivityUpdate) { connected = true; }
    @Override public void onFailed() { }
    @Override public void onOauthCode(String code) { oauthCode = code; }
    @Override public void onOauthCodeFailed() { }
    @Override public void onSettings(JSONObject json) { settings = json; }
    @Override public void onSuccess(String jalriliaAccessToken) { partnerToken = jalriliaAccessToken; }
    @Override public void onFailure() { }
}

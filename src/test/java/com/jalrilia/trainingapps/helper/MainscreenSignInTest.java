/*
 * Robolectric test of the sign-in round trip. The sign-in dialog's WebView is fed the redirect
 * that the API server answers for a name, then the drawer shows that user and a toast says the
 * account settings were loaded. It then checks that settings edited on the preference screen reach
 * the account and that signing out clears the session and the drawer name. It also checks that
 * those settings come back on the next sign-in and that a redirect with an extra query parameter
 * still signs in.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;
import unnamed.ApiClient;
import unnamed.StringResources2;
import unnamed.UserSession;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenSignInTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void signInPageRedirectShowsUserInDrawerAndSignOutClearsItSettingsComeBack() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        // The start opens the sign-in page; the page redirects back to the app with a code.
        Dialog login = ShadowDialog.getLatestDialog();
        WebView page = (WebView) login.findViewById(ViewIds3.webView);
        // The page is loaded from the local server's base URL, which MainscreenTestSupport stores
        // as the pages host preference.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(support.server.baseUrl() + "/oauth/authorize?"));
        // Calling shouldOverrideUrlLoading directly hands the redirect to the app's WebViewClient
        // as if the page had navigated there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, support.signInRedirect("alice"));
        final TextView userName = (TextView) main.findViewById(ViewIds3.userName);
        MainscreenTestSupport.waitFor(() -> "alice".equals(userName.getText().toString()));
        // Once the code has been handled and the user shown, the sign-in dialog must be closed.
        assertFalse(login.isShowing());
        final String loaded = main.getString(StringResources2.account_settings_loaded);
        MainscreenTestSupport.waitFor(() -> loaded.equals(ShadowToast.getTextOfLatestToast()));

        // Settings changed on the settings screen are sent to the account.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        ActivityController<FragmentPreferences> settings = Robolectric.buildActivity(FragmentPreferences.class).setup();
        // Birthday and frontal_area are stored as strings and weight as an int; the activity is
        // destroyed before the account is polled.
        prefs.edit().putString("birthday", "1984.07.21").putInt("weight", 77).putString("frontal_area", "0.42").commit();
        settings.pause().stop().destroy();
        final String token = UserSession.getInstance().accessToken;
        // Polls user/getSettings on the test thread with the session's token until frontalArea
        // contains the new value, for up to 20 seconds.
        MainscreenTestSupport.waitFor(() -> String.valueOf(((JSONObject) ApiClient.getInstance().post("user/getSettings",
            new ArrayList<>(Collections.singletonList(new BasicNameValuePair("userAccessToken", token))))).opt("frontalArea")).contains("0.42"));

        shadowOf(main).clickMenuItem(ViewIds3.signOut);
        MainscreenTestSupport.idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // After sign-out the drawer shows the menu_sign_in string where the user name was.
        assertEquals(main.getString(StringResources2.menu_sign_in), userName.getText().toString());

        // Cleared here, they come back on the next sign-in.
        prefs.edit().remove("birthday").remove("weight").remove("frontal_area").commit();
        shadowOf(main).clickMenuItem(ViewIds3.signIn);
        support.signIn(main, "alice");
        // Waiting on weight alone and then reading the other two at once assumes all three are
        // written back together.
        MainscreenTestSupport.waitFor(() -> prefs.getInt("weight", 0) == 77);
        assertEquals("1984.07.21", prefs.getString("birthday", null));
        assertEquals("0.42", prefs.getString("frontal_area", null));

        // A redirect with a further parameter after the code signs in too.
        shadowOf(main).clickMenuItem(ViewIds3.signOut);
        shadowOf(main).clickMenuItem(ViewIds3.signIn);
        page = (WebView) ShadowDialog.getLatestDialog().findViewById(ViewIds3.webView);
        // The extra state parameter after the code must not stop the code from being read.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, support.signInRedirect("bob") + "&state=1");
        MainscreenTestSupport.waitFor(() -> "bob".equals(userName.getText().toString()));
    }
}

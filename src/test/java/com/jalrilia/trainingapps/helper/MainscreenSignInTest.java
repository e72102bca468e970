package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    public void signInPageRedirectShowsUserInDrawerAndSignOutClearsIt() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        // The start opens the sign-in page; the page redirects back to the app with a code.
        Dialog login = ShadowDialog.getLatestDialog();
        WebView page = (WebView) login.findViewById(ViewIds3.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(support.server.baseUrl() + "/oauth/authorize?"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, support.signInRedirect("alice"));
        final TextView userName = (TextView) main.findViewById(ViewIds3.userName);
        MainscreenTestSupport.waitFor(() -> "alice".equals(userName.getText().toString()));
        assertFalse(login.isShowing());

        shadowOf(main).clickMenuItem(ViewIds3.signOut);
        MainscreenTestSupport.idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(main.getString(StringResources2.menu_sign_in), userName.getText().toString());
    }
}

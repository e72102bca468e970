/*
 * Robolectric test of the subscription screen for a signed-in user. It opens the embedded
 * subscribe page, then drives a checkout whose page callback asks for a refresh that finds a
 * subscription granted on the API server. It then tries a voucher that the server refuses, and
 * checks that a later resume fetches the subscription again. Each stage waits on a toast text from
 * StringResources2 rather than on internal state.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStubServer;
import unnamed.StringResources2;
import unnamed.SubscribeFragment;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenSubscriptionTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void subscriptionPageCheckoutVoucherAndRefreshOnResume() throws Exception {
        support = new MainscreenTestSupport();
        final MainActivity main = support.start();
        support.signIn(main, "anna");

        main.onClick(main.findViewById(ViewIds3.userSubscription));
        MainscreenTestSupport.idle();
        // The WebView is looked up inside the SubscribeFragment's own view, after idle has let the
        // fragment change run.
        final WebView page = (WebView) ((SubscribeFragment) main.getCurrentFragment()).getView().findViewById(ViewIds3.webview);
        MainscreenTestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/subscribe/embed"));

        // Checkout: the page's callback asks for a refresh, which finds the new subscription.
        main.onClick(main.findViewById(ViewIds3.userSubscribe));
        MainscreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(ViewIds3.webView) != null
            && String.valueOf(shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(ViewIds3.webView)).getLastLoadedUrl()).contains("/checkout/residential/embed/trainingHelper"));
        WebView checkout = (WebView) ShadowDialog.getLatestDialog().findViewById(ViewIds3.webView);
        // The grant is placed on the server before the callback fires, with an expiry in epoch
        // seconds one day (86400 seconds) from now.
        ApiStubServer.grantSubscription("anna", "trainingHelper", System.currentTimeMillis() / 1000 + 86400);
        // The callback URL goes straight to the checkout WebViewClient; its type parameter is what
        // asks for the refresh.
        shadowOf(checkout).getWebViewClient().shouldOverrideUrlLoading(checkout, "com.example.callback://?type=refreshSubscription&from=checkout");
        final String updated = main.getString(StringResources2.subscription_updated);
        MainscreenTestSupport.waitFor(() -> updated.equals(ShadowToast.getTextOfLatestToast()));

        // Voucher: Submit from 8 characters; the API's billing stand-in refuses the code.
        main.onClick(main.findViewById(ViewIds3.redeem));
        MainscreenTestSupport.idle();
        AlertDialog redeem = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = (EditText) redeem.findViewById(ViewIds3.code);
        // The dialog shows no API server address.
        assertFalse(((android.widget.TextView) redeem.findViewById(ViewIds3.additionalMessage)).getText().toString().contains("127.0.0.1"));
        Button submit = (Button) redeem.findViewById(ViewIds3.redeemSubmit);
        // Seven characters keep Submit disabled and eight enable it.
        code.setText("ABCDEFG");
        assertFalse(submit.isEnabled());
        code.setText("ABCDEFGH");
        assertTrue(submit.isEnabled());
        submit.performClick();
        final String refused = main.getString(StringResources2.code_invalid_or_already_used);
        MainscreenTestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the dialog open.
        assertTrue(redeem.isShowing());

        // Back on the screen the subscription is fetched again (a resume after the first one).
        ApiStubServer.grantSubscription("anna", "trainingHelper", System.currentTimeMillis() / 1000 + 2 * 86400);
        // Clearing the earlier toast means only a toast from these resumes can end the wait.
        ShadowToast.reset();
        support.main.pause().resume();
        support.main.pause().resume();
        MainscreenTestSupport.waitFor(() -> updated.equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Checks the subscription and voucher flow for a signed-in user against the local server. It first
 * checks that the user has no end date and no listed subscription and that a voucher is refused.
 * Then a subscription is granted directly on the server, and the test checks that a fetch reports
 * it and a second fetch with the same end date reports no change. SubscriptionManager needs
 * context, api, access token, feature name and listener set before any fetch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiStubServer;

/** Job 4: subscription state (unpaid) and a refused voucher; a subscription granted by the test is seen as paid. */
@RunWith(RobolectricTestRunner.class)
public class ApiSubscriptionTest implements SubscriptionListener, VoucherCallback {
    private ApiTestSupport support;
    /**
     * Boolean rather than boolean, so that null means the callback has not arrived yet.
     */
    private Boolean checked;
    private Boolean listed;
    private Boolean redeemed;

    @After
    public void tearDown() {
        // Grants are held by ApiStubServer itself, not by one server object, so they are cleared
        // to keep them out of other tests.
        ApiStubServer.clearSubscriptions();
        support.close();
    }

    @Test
    public void unpaidThenGranted() throws Exception {
        support = new ApiTestSupport();
        UserSession session = UserSession.getInstance();
        session.context = support.app;
        session.api = support.api;
        session.listener = new ApiAccountTest();
        new UserSessionLoginThread(session, support.signInCode("ben")).run();

        SubscriptionManager manager = SubscriptionManager.getInstance();
        manager.context = support.app;
        manager.api = support.api;
        // The manager reuses the access token from the sign-in just above.
        manager.accessToken = session.accessToken;
        manager.setFeatureName("videoAccess");
        manager.listener = this;
        fetch(manager);
        assertFalse(manager.hasEndDate());
        // The fetch thread runs inline, so onSubscriptionListed has already fired when listed is
        // checked.
        new SubscriptionFetchThread(manager).run();
        assertEquals(Boolean.FALSE, listed);

        VoucherRedeemer redeemer = new VoucherRedeemer();
        redeemer.callback = this;
        new VoucherRedeemThread(redeemer, "FREE-RIDE", manager.featureName, session.accessToken).run();
        assertEquals(Boolean.FALSE, redeemed);

        // A grant for this user and feature, with its end date as a Unix timestamp, which comes
        // back as the string 1900000000.
        ApiStubServer.grantSubscription("ben", "videoAccess", 1900000000L);
        fetch(manager);
        assertTrue(checked);
        assertTrue(manager.hasEndDate());
        assertEquals("1900000000", manager.subscription.getString("endDateUnixTimestamp"));
        // A second fetch returning the same end date reports checked as false.
        fetch(manager);
        assertFalse("the same end date again is no change", checked);
        new SubscriptionFetchThread(manager).run();
        assertEquals(Boolean.TRUE, listed);
    }

    /**
     * Resets checked, starts the asynchronous fetch, then polls up to 400 times every 25 ms, about
     * 10 seconds, for onSubscriptionChecked.
     */
    private void fetch(SubscriptionManager manager) throws InterruptedException {
        checked = null;
        manager.fetchSubscription();
        for (int i = 0; i < 400 && checked == null; i++) Thread.sleep(25);
    }

    @Override public void onSubscriptionChecked(boolean success) { checked = success; }
    @Override public void onSubscriptionListed(boolean success) { listed = success; }
    @Override public void onRedeemed() { redeemed = true; }
    @Override public void onRedeemFailed() { redeemed = false; }
}

/*
 * Checks three failure paths of ApiClient against the local server: a token sign-in the server
 * rejects, a request to an endpoint that does not exist, and a request made with an invalid app
 * token. Each test gets a fresh ApiTestSupport in setUp, which is already authenticated. The
 * outcome is read from the client's error fields and from the callbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths of ApiClient's transport: a status that is not OK, an HTTP error, a bad app token. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorPathsTest implements LoginCallback {
    private ApiTestSupport support;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        support = new ApiTestSupport();
    }

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void statusNotOkFailsTheSignIn() {
        UserSession session = UserSession.getInstance();
        session.context = support.app;
        session.api = support.api;
        session.listener = this;
        // An unknown user token makes the sign-in thread call onFailed. The server's error code
        // and message stay on the client.
        new UserSessionTokenThread(session, "no-such-token", true).run();
        assertTrue(failed);
        assertEquals("INVALID_ACCESS_TOKEN", support.api.errorCode);
        assertNotNull(support.api.errorMessage);
    }

    @Test
    public void httpErrorGivesNoResponse() {
        // A missing endpoint gives a null result, and the client records a transport error instead
        // of a server code.
        assertNull(support.api.request("no/suchEndpoint", null));
        assertEquals("HTTP_POST_ERROR", support.api.lastError);
    }

    @Test
    public void badAppTokenIsReportedAndRenewed() throws Exception {
        // With the app token replaced, the request fails and onError delivers code 2 to
        // ApiTestSupport. Authenticating again gets a new token, and the same request then returns
        // a response.
        support.api.applicationToken = "stale-token";
        assertNull(support.api.request("playlist/list", null));
        assertEquals("INVALID_APP_TOKEN", support.api.lastError);
        assertEquals(2, support.lastErrorCode);
        support.authenticate();
        assertNotNull(support.api.request("playlist/list", null));
    }

    @Override public void onConnected(boolean parentActivityUpdate) { }
    @Override public void onFailed() { failed = true; }
    @Override public void onOauthCode(String code) { }
    @Override public void onOauthCodeFailed() { }
}

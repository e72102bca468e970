/*
 * Shared test harness: it starts an ApiStubServer, points the shared ApiClient at that server's
 * base URL with fixed app credentials, and blocks until the client reports it is authenticated. It
 * also provides a helper that reads the sign-in redirect's code for a name, a helper that runs an
 * AsyncTask to completion including onPostExecute, and close(). It acts as the client's
 * ApiListener, so errors and authentication reach it.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import apistub.ApiStubServer;

/** Starts the API stand-in, points ApiClient at it and authenticates there. */
final class ApiTestSupport implements ApiListener {
    final ApiStubServer server;
    /**
     * getInstance returns one shared client, so every new harness re-inits it with its own
     * listener and base URL.
     */
    final ApiClient api = ApiClient.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    int lastErrorCode = -1;
    /**
     * A new latch is made on every authenticate call, because a latch that has already counted
     * down cannot be waited on again. onAuthenticated releases it.
     */
    private CountDownLatch authenticated = new CountDownLatch(1);

    ApiTestSupport() throws Exception {
        server = new ApiStubServer(0);
        ApiStubServer.clearSubscriptions();
        api.init(app, this);
        api.setBaseUrl(server.baseUrl());
        api.setCredentials("local-app", "local-secret");
        // The constructor returns only after authentication, or fails its assertion after 10
        // seconds.
        authenticate();
    }

    void authenticate() throws InterruptedException {
        authenticated = new CountDownLatch(1);
        api.authenticate();
        assertTrue("authenticated", authenticated.await(10, TimeUnit.SECONDS));
    }

    /** What the sign-in page does for a name: the code of the redirect it answers with. */
    String signInCode(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()
                + "/oauth/authorize?responseType=code&appKey=local-app&redirectUri=app%3A%2F%2F&name=" + name).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location.substring(location.indexOf("code=") + 5);
    }

    /** Runs an AsyncTask of the app to its end, onPostExecute included. */
    static void run(AsyncTask task) throws Exception {
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        server.stop();
    }

    @Override public void onAuthenticated() { authenticated.countDown(); }
    /**
     * Only the latest error code is kept. It stays -1 until an error is reported.
     */
    @Override public void onError(int code, String endpoint) { lastErrorCode = code; }
    @Override public void onNoNetwork() { }
}

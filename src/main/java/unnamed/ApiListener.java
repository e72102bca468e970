/*
 * Receives ApiClient's results; when a login needs the server, its callbacks come on a background
 * thread rather than the caller's.
 */
package unnamed;

/**
 * Callbacks of ApiClient.authenticate and of the statuses that ApiClient.request reports:
 * onError gets 0 for a failed authentication, 1 for APP_BLOCKED, 2 for INVALID_APP_TOKEN and
 * 3 with the endpoint for ACCESS_DENIED.
 */
public interface ApiListener {
    void onAuthenticated();
    void onError(int code, String endpoint);
    void onNoNetwork();
}

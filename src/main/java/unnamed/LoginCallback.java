/*
 * Receives connection outcomes and the OAuth code result that UserSession.fetchOauthCode reports.
 */
package unnamed;

public interface LoginCallback {
    void onConnected(boolean parentActivityUpdate);
    void onFailed();
    void onOauthCode(String oauthCode);
    void onOauthCodeFailed();
}

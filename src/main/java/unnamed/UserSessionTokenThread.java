/*
 * Fetches the user for a token on a background thread and ends each run with one listener
 * callback. The saved preference and session.userInfo are replaced before restoreUser runs, so
 * restoreUser works from this user and not an earlier one.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same as the second half of UserSessionLoginThread, but with a token the caller already has.
 * propose is passed through to onConnected unchanged.
 */
public final class UserSessionTokenThread extends Thread {

    final UserSession session;
    final String accessToken;
    /**
     * Kept only to be handed to onConnected.
     */
    final boolean propose;

    public UserSessionTokenThread(UserSession session, String accessToken,
                         boolean propose) {
        this.session = session;
        this.accessToken = accessToken;
        this.propose = propose;
    }

    @Override
    public final void run() {
        List<NameValuePair> params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("accessToken", accessToken));
        JSONObject json = (JSONObject) session.api.request(
                        "user/get",
                        params);
        if(json != null) {
            try {
                // Adds the token to the user record so the saved preference holds both together.
                json.put("userAccessToken", accessToken);
                SharedPreferences prefs
                        = PreferenceManager.getDefaultSharedPreferences(
                        session.context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("com.jalrilia.api.helper.Constants.userInfo", json.toString());
                editor.commit();
                // Save first, then userInfo, then restoreUser, then onConnected: the listener is
                // called only after the session holds this user.
                session.userInfo = json;
                session.restoreUser();
                new StringBuilder("User.onConnected propose=").append(propose);
                session.listener.onConnected(propose);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the reply is null or a JSONException was thrown above.
        session.listener.onFailed();
    }
}

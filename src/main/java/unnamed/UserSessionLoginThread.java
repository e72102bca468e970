/*
 * Turns an authorization code into a signed-in session on a background thread, using the session's
 * API client, context and listener. The token from the first request is never stored on its own:
 * it is written into the user JSON from the second request, which is saved to the default shared
 * preferences and to session.userInfo before restoreUser reads it back.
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
 * Two steps. First it exchanges code for an access token, then it loads the user with that
 * token. Success saves the user, restores the fields and calls onConnected(true). Any failure
 * along the way calls onFailed. Both callbacks run on this thread.
 */
public final class UserSessionLoginThread extends Thread {

    final UserSession session;
    final String code;

    public UserSessionLoginThread(UserSession session, String code) {
        this.session = session;
        this.code = code;
    }

    @Override
    public final void run() {
        // Stays null when the reply is null or has no accessToken field, since getString then
        // throws a JSONException that is printed and swallowed; the second request is then skipped
        // and the run ends in onFailed.
        String accessToken = null;
        List<NameValuePair> params = new ArrayList<>(2);
        params.add(new BasicNameValuePair(
                        "code",
                        code)
        );
        // The cast assumes the reply to user/getAccessToken is a JSON object; a null reply is
        // handled by the check below.
        JSONObject json = (JSONObject) session.api.request(
                        "user/getAccessToken",
                        params);
        if(json != null) {
            try {
                accessToken = json.getString("accessToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The second request is made only when the first one produced a token.
        if(accessToken != null) {
            List<NameValuePair> params2 = new ArrayList<>(2);
            params2.add(new BasicNameValuePair(
                    "accessToken",
                    accessToken)
            );
            // Same call shape as the first request, with the new token as the only parameter; a
            // null reply falls through to onFailed.
            JSONObject json2 = (JSONObject) session.api.request(
                    "user/get",
                    params2);
            if(json2 != null) {
                try {
                    // restoreUser reads the token back from "userAccessToken", so it must be
                    // in the saved JSON.
                    json2.put("userAccessToken", accessToken);
                    SharedPreferences prefs
                            = PreferenceManager
                            .getDefaultSharedPreferences(
                                    session.context
                            );
                    SharedPreferences.Editor editor = prefs.edit();
                    // The whole user object, token included, is saved as one JSON string under
                    // this key, replacing whatever an earlier sign-in stored there.
                    editor.putString(
                            "com.jalrilia.api.helper.Constants.userInfo",
                            json2.toString()
                    );
                    // commit writes synchronously, which is fine on this background thread and
                    // means the data is stored before either callback fires.
                    editor.commit();
                    // Must be set before restoreUser, which reads from userInfo and cannot run
                    // on null.
                    session.userInfo = json2;
                    // If the response has no hashId, this starts another thread, and
                    // onConnected can fire before that thread is done.
                    session.restoreUser();
                    // The sign-in flow always reports true as the propose flag, whereas
                    // UserSessionTokenThread passes on the caller's value.
                    session.listener.onConnected(true);
                    // Returning here keeps the trailing onFailed for the failure paths only.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path that did not return: no token, a null user reply, or a
        // JSONException.
        session.listener.onFailed();
    }
}

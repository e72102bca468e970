/*
 * Keeps one app-wide user session built around a user JSON in userInfo, with context, api and
 * listener as public fields the caller assigns before use. restoreUser copies user fields out of
 * userInfo. When hashId is missing, it starts a thread that requests "user/get", saves the reply
 * under a preferences key and swaps it into userInfo. logout removes that key and clears the
 * fields under the same instance lock the thread takes. fetchOauthCode delivers its outcome to
 * listener from a background thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    private static final String TAG
            = UserSession.class.getSimpleName();

    public Context context = null;
    public JSONObject userInfo = null;
    public ApiClient api = null;
    public LoginCallback listener = null;
    public int userId = -1;
    public String userName = null;
    public String accessToken = null;
    public String hashId = null;

    private static UserSession instance;

    private UserSession() { }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Only userInfo is checked; the separate fields are filled from it by restoreUser.
     */
    public final boolean isLoggedIn() {
        return (userInfo != null);
    }

    /**
     * Takes the instance lock, so a running lookup either finishes its save first or later finds
     * accessToken null and drops its result.
     */
    public final synchronized void logout() {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("com.jalrilia.api.helper.Constants.userInfo");
        editor.commit();
        userId = -1;
        userInfo = null;
        userName = null;
        accessToken = null;
        hashId = null;
    }

    /**
     * userInfo must be set first, or the has call throws NullPointerException. userName and
     * userAccessToken are required: if either is missing, getString throws, the catch below logs
     * it and no lookup starts. For example, a JSON without userName leaves accessToken as it was.
     */
    public final void restoreUser() {
        try {
            // Without an id, userId keeps its current value, which is -1 at start and after
            // logout.
            if(userInfo.has("id")) {
                userId = userInfo.getInt("id");
            }
            userName = userInfo.getString("userName");
            accessToken = userInfo.getString("userAccessToken");

            if(userInfo.has("hashId")) {
                hashId = userInfo.getString("hashId");
            } else {
                // The lookup runs on its own thread, and restoreUser returns before it finishes.
                Thread lookup = new Thread() {

                    @Override
                    public final void run() {
                        final String token;
                        // Reading the token under the lock pairs with the comparison below, which
                        // detects a logout or token change during the request.
                        synchronized (UserSession.this) {
                            token = accessToken;
                        }
                        List<NameValuePair> params = new ArrayList<>(2);
                        params.add(new BasicNameValuePair(
                                        "accessToken",
                                        token)
                        );
                        JSONObject result
                                = (JSONObject) api.request("user/get",
                                params);
                        if(result != null) {
                            synchronized (UserSession.this) {
                            // A result for a session that has since ended or changed is dropped.
                            if (token == null || !token.equals(accessToken)) {
                                return;
                            }
                            try {
                                // getString throws if the reply lacks hashId, so nothing is saved
                                // and userInfo stays as it was.
                                hashId = result.getString("hashId");
                                // Writing hashId and the token into the reply lets a later
                                // restoreUser on the saved JSON find hashId and skip this lookup.
                                result.put("hashId", hashId);
                                result.put("userAccessToken", accessToken);
                                SharedPreferences prefs
                                        = PreferenceManager
                                        .getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor
                                        = prefs.edit();
                                editor.putString("com.jalrilia.api.helper.Constants.userInfo",
                                        result.toString()
                                );
                                editor.commit();
                                userInfo = result;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            }
                        }
                    }
                };
                lookup.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * api and listener must be set before calling. listener is called on the background thread,
     * not the caller's: onOauthCode when the reply has an oauthCode, otherwise onOauthCodeFailed,
     * including when api returns null.
     */
    public final void fetchOauthCode() {
        Thread authThread = new Thread() {

            @Override
            public final void run() {
                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair(
                        "userAccessToken",
                        accessToken));
                JSONObject json = (JSONObject) api.request(
                        "user/getOauthCode",
                        params);
                if(json != null) {
                    try {
                        listener.onOauthCode(json.getString("oauthCode"));
                        // Returning here keeps the failure callback from also firing after a
                        // success.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.onOauthCodeFailed();
            }
        };
        authThread.start();
    }
}

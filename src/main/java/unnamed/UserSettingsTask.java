/*
 * Fetches all of the current user's settings from "user/getSettings" in the background, sending
 * the session's access token. It then passes the reply to the listener on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class UserSettingsTask extends AsyncTask
{
    private UserSettingsListener listener;
    private ApiClient api;
    private UserSession session;

    public UserSettingsTask(UserSettingsListener userSettingsListener)
    {
        listener = null;
        api = ApiClient.getInstance();
        session = UserSession.getInstance();
        listener = userSettingsListener;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        List postData = new ArrayList(2);
        // The token is read when the task runs, from the session captured at construction.
        postData.add(new BasicNameValuePair("userAccessToken", session.accessToken));
        postData.add(new BasicNameValuePair("params", "all"));
        JSONObject json = (JSONObject)api.post("user/getSettings", postData);
        return json;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONObject json = (JSONObject)result;
        // With a null reply the listener hears nothing, as it has no error method.
        if (json != null)
            listener.onSettings(json);
    }
}

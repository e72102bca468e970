/*
 * Sends one value with the current user's access token to "user/setSettings" in the background.
 * The task has no listener and no onPostExecute, so the reply is discarded.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class SetUserSettingTask extends AsyncTask
{

    private ApiClient api;
    private String value;
    private UserSession session;

    public SetUserSettingTask(String newValue)
    {
        api = ApiClient.getInstance();
        value = null;
        session = UserSession.getInstance();
        value = newValue;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        List params = new ArrayList(2);
        // The token is read when the task runs, not when it is built.
        params.add(new BasicNameValuePair("userAccessToken", session.accessToken));
        params.add(new BasicNameValuePair("value", value));
        JSONObject jsonobject = (JSONObject)api.post("user/setSettings", params);
        return jsonobject;
    }
}

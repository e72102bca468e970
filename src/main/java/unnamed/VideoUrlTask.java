/*
 * Requests playback URLs for one video from "video/getUrl" in the background. On the main thread
 * it passes the "sd" URL and the optional "hd" URL to the callback. A reply without an "http"
 * object or an "sd" string calls onFailure. A null reply, or one arriving after onCancelled, calls
 * nothing.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoUrlTask extends AsyncTask
{
    private AuthCallback listener;
    private ApiClient api;
    private String videoId;
    private boolean cancelled;

    public VideoUrlTask(AuthCallback authCallback, ApiClient apiClient, String videoId)
    {
        listener = null;
        api = null;
        this.videoId = null;
        cancelled = false;
        listener = authCallback;
        api = apiClient;
        this.videoId = videoId;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("videoId", videoId));
        JSONObject json = (JSONObject)api.post("video/getUrl", params);
        return json;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONObject json = (JSONObject)result;
        if (json != null && !cancelled)
            try
            {
                JSONObject urls = json.getJSONObject("http");
                String hdUrl = null;
                // hdUrl stays null when the reply has no "hd" entry.
                if (urls.has("hd"))
                	hdUrl = urls.getString("hd");
                listener.onCredentials(urls.getString("sd"), hdUrl);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                listener.onFailure();
            }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        // Set here so a later onPostExecute skips the callback.
        cancelled = true;
    }
}

/*
 * Posts caller-built parameters to "activity/retrieveMissing" in the background. On the main
 * thread it hands the reply, cast to a JSONArray, to the listener. A null reply calls onError
 * instead.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public final class RetrieveMissingTask extends AsyncTask
{
    private MissingActivitiesListener listener;
    private ApiClient api;
    private List<NameValuePair> params;

    public RetrieveMissingTask(MissingActivitiesListener activitiesListener, ApiClient apiClient, List<NameValuePair> paramList)
    {
        listener = null;
        api = null;
        params = null;
        listener = activitiesListener;
        api = apiClient;
        params = paramList;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        // The cast expects this endpoint's reply to be an array; an object reply would throw
        // ClassCastException on the worker thread.
        JSONArray jsonArray = (JSONArray)api.post("activity/retrieveMissing", params);
        return jsonArray;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONArray jsonArray = (JSONArray)result;

        if (jsonArray != null)
        {
            listener.onRetrieved(jsonArray);
            return;
        }
        listener.onError();
    }
}

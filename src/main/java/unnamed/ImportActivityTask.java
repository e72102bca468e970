/*
 * Posts an import request for one activity to "geonaute/importActivity" and maps the result to one
 * of three listener calls on the main thread. The timestamp is never sent; it is only passed back
 * with onImported or onImportFailed. When the post yields null, the error fields that ApiClient
 * holds after that call decide between onImportFailed and onError.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImportActivityTask extends AsyncTask
{
    private ImportActivityListener listener;
    private ApiClient api;
    private String activityId;
    private String ldid;
    private String requestKey;
    private long timestamp;

    @Override
    protected final Object doInBackground(Object[] args)
    {
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("activityId", activityId));
        // The device id is derived from the ApiClient's context, on the background thread.
        params.add(new BasicNameValuePair("deviceId", Utils.getDeviceId(api.context)));
        params.add(new BasicNameValuePair("ldid", ldid));
        params.add(new BasicNameValuePair("requestKey", requestKey));
        JSONObject response = (JSONObject)api.post("geonaute/importActivity", params);
        return response;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONObject json = (JSONObject)result;
        if (json != null)
        	try
            {
        		// A reply lacking "activityId" throws here and ends in onError.
        		listener.onImported(json.getString("activityId"), timestamp);
            }
        	catch (JSONException e)
            {
        		e.printStackTrace();
        		listener.onError();
            }
        else
	        if ((api.errorMessage != null)&&((api.errorMessage.equals("Unauthorized"))||(api.errorCode.equals("UNABLE_TO_IMPORT_ACTIVITY"))))
	        	listener.onImportFailed(timestamp);
	        else
	        {
	            new StringBuilder("import.onError2 ").append(api.errorCode);
	            listener.onError();
	        }
    }

	public ImportActivityTask(ImportActivityListener importActivityListener, ApiClient apiClient, String activityId, String ldid, String requestKey, long timestamp)
    {
        listener = null;
        api = null;
        this.activityId = null;
        this.ldid = null;
        this.requestKey = null;
        this.timestamp = 0L;
        listener = importActivityListener;
        api = apiClient;
        this.activityId = activityId;
        this.ldid = ldid;
        this.requestKey = requestKey;
        this.timestamp = timestamp;
    }
}

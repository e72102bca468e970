/*
 * Posts caller-built parameters to "activity/create" in the background and reports the outcome on
 * the main thread. The start and end times are held only to be handed back with the result, so the
 * caller can tell which request replied. A null reply from ApiClient.post is the only failure
 * signal and leads to onError with the start time.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class CreateActivityTask extends AsyncTask {
	private CreateActivityListener listener;
	private ApiClient api;
	private List<NameValuePair> params;
	private long startTime;
	private long endTime;

	public CreateActivityTask(CreateActivityListener createActivityListener,
			ApiClient apiClient, List<NameValuePair> paramList,
			long startTime, long endTime) {
		listener = null;
		api = null;
		params = null;
		this.startTime = 0L;
		this.endTime = 0L;
		listener = createActivityListener;
		api = apiClient;
		params = paramList;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		JSONObject json = (JSONObject) api.post("activity/create", params);
		return json;
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;

		if (json != null)
			listener.onCreated(json, startTime, endTime);
		else
			listener.onError(startTime);
	}
}

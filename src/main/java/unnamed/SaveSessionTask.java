/*
 * Posts caller-built parameters to "activity/saveSession" in the background and reports on the
 * main thread. The session id is not added to the request here. It is kept only to be returned
 * with onSaved or onError, so the caller can tell which session replied. A null reply is treated
 * as failure.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public final class SaveSessionTask extends AsyncTask {
	private SaveSessionListener listener;
	private ApiClient api;
	private List<NameValuePair> params;
	private long sessionId;

	public SaveSessionTask(SaveSessionListener saveSessionListener,
			ApiClient apiClient, List<NameValuePair> paramList, long sessionId) {
		listener = null;
		api = null;
		params = null;
		this.sessionId = 0L;
		listener = saveSessionListener;
		api = apiClient;
		params = paramList;
		this.sessionId = sessionId;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		JSONObject json = (JSONObject) api.post("activity/saveSession", params);
		return json;
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		new StringBuilder("AsyncTaskSaveSession.onPostExecute ").append(json);
		if (json != null) {
			listener.onSaved(json, sessionId);
			return;
		}
		listener.onError(sessionId);
	}
}

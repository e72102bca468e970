/*
 * Posts a map of fields as a UTF-8 form-urlencoded body in one HTTP POST off the main thread, then
 * passes the outcome to the optional callback in onPostExecute. The result starts true and is set
 * false on a non-200 status or on any exception, including one thrown while building the body. The
 * callback therefore always receives a non-null Boolean.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class SubmitTask extends AsyncTask <Void,Void,Boolean> {
	
	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	private final String url;
	
	private final Map <String,String> params;

	private final SubmitCallback callback;

	/* =============================== Setup ================================ */

	public SubmitTask(String url, Map <String,String> params, SubmitCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	/* ============================= Middle ================================= */
	
	@Override protected final Boolean doInBackground(Void... unused) {
		return runSubmit();
	}
	
	@Override protected final void onPostExecute(Boolean result) {
		// A null callback means the outcome is only logged, as with AndroidFormSubmitter's
		// samples.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/* ============================= Helpers ================================ */
	
	private Boolean runSubmit() {
		// This optimistic default is overridden by each failure path below.
		Boolean submitResult = true;
		FormSubmitter.log.info("SubmitTask doInBackground", params);
		
		// The client is built without HttpParams, so no connection or read timeout is set here,
		// unlike QueryTask.
		HttpClient httpClient = new DefaultHttpClient();
	    HttpPost request = new HttpPost(url);
	    request.addHeader("content-type", "application/x-www-form-urlencoded");
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for (Map.Entry <String,String> entry : params.entrySet()) {
				String key = entry.getKey();
				String val = entry.getValue();
		        nvps.add(new BasicNameValuePair(key, val));
			}
	        // UTF-8 is passed, matching QueryTask's
	        // UTF-8.
	        request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
	        
		    HttpResponse response = httpClient.execute(request);
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    // Only exactly 200 counts as success, so a 201 or a redirect status is reported false.
		    if (statusCode == 200) {
		    	FormSubmitter.log.info("SubmitTask doInBackground statusCode=", statusCode, reasonPhrase);
			}
			else {
				FormSubmitter.log.error("SubmitTask doInBackground statusCode=", statusCode, reasonPhrase);
				submitResult = false;
			}
		}
		catch (Exception e) {
	    	FormSubmitter.log.error("SubmitTask doInBackground Exception", e.getMessage());
	    	submitResult = false;
			e.printStackTrace();
		}
		return submitResult;
	}

	/* ========================== Init / Destroy ============================ */

	/* =========================== Inner Classes ============================ */

}

/*
 * Runs one HTTP GET off the main thread and hands the result to the callback in onPostExecute. The
 * parameter map is URL-encoded as UTF-8 and appended to the base URL as a query string. A 200
 * reply whose lowercased body contains "serialnumber":"0" yields false, and any other 200 yields
 * true. A non-200 status yields false, and a protocol or I/O exception leaves the result null.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class QueryTask extends AsyncTask <Void,Void,Boolean> {
	
	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	private final String url;
	
	private final Map <String,String> params;

	private final BooleanCallback callback;

	/* =============================== Setup ================================ */

	public QueryTask(String url, Map <String,String> params, BooleanCallback callback) {
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	/* ============================= Middle ================================= */
	
	@Override protected final Boolean doInBackground(Void... unused) {
		return runQuery();
	}
	
	@Override protected final void onPostExecute(Boolean result) {
		// A null callback drops the result. The result itself may be null, so every
		// BooleanCallback must handle null.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/* ============================= Helpers ================================ */
	
	private Boolean runQuery() {
		// Stays null when execute throws, so callers can tell an error apart from a negative
		// reply.
		Boolean queryResult = null;
		FormSubmitter.log.verbose("QueryTask doInBackground");
		HttpParams httpParams = new BasicHttpParams();
		// Connection and read timeouts are 30 seconds each. A timeout is an IOException and yields
		// null.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry <String,String> entry : params.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
	        nvps.add(new BasicNameValuePair(key, val));
		}
		String paramsString = URLEncodedUtils.format(nvps, "utf-8"); // UTF-8
		String urlWithParams = url;
		// A '?' is added only if the URL does not already end with one. For example, ".../exec"
		// with serialNumber "A 1" becomes ".../exec?serialNumber=A+1".
		if (urlWithParams.endsWith("?")) {
			// no need to add ?
		}
		else {
			urlWithParams += "?";
		}
		urlWithParams += paramsString;
		FormSubmitter.log.verbose("QueryTask doInBackground url=", urlWithParams);
	    HttpGet request = new HttpGet(urlWithParams);
		try {
		    HttpResponse response = httpClient.execute(request);
		    int statusCode = response.getStatusLine().getStatusCode();
		    String reasonPhrase = response.getStatusLine().getReasonPhrase();
		    if (statusCode == 200) {
		    	FormSubmitter.log.info("SubmitTask doInBackground statusCode=", statusCode, reasonPhrase);
			    InputStream responseStream = response.getEntity().getContent();
			    String responseString = FormSubmitter.readStream(responseStream);
			    FormSubmitter.log.info("QueryTask doInBackground responseString", responseString);
			    // Lowercasing with Locale.US makes the match case-insensitive, so
			    // {"serialNumber":"0"} matches. Any whitespace around the colon prevents a match.
			    String lc = responseString.toLowerCase(Locale.US);
			    if (lc.contains("\"serialnumber\":\"0\"")) {
			    	queryResult = false;
			    }
			    else {
			    	queryResult = true;
			    }
			}
			else {
				FormSubmitter.log.error("QueryTask doInBackground statusCode=", statusCode, reasonPhrase);
				queryResult = false;
			}
		}
		catch (ClientProtocolException e) {
	    	FormSubmitter.log.error("QueryTask doInBackground ClientProtocolException", e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
	    	FormSubmitter.log.error("QueryTask doInBackground IOException", e.getMessage());
			e.printStackTrace();
		}
		return queryResult;
	}

	/* ========================== Init / Destroy ============================ */

	/* =========================== Inner Classes ============================ */

}

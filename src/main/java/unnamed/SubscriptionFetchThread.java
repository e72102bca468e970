/*
 * Sends one subscription/list request off the calling thread, using the access token and feature
 * name held by the manager, and reports the outcome to the manager's listener from this thread
 * rather than the UI thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Lists subscriptions for the manager's token and feature, and reports true when the returned
 * array is non-empty.
 */
public final class SubscriptionFetchThread extends Thread {
	
	final SubscriptionManager manager;
	
	public SubscriptionFetchThread(SubscriptionManager subscriptionManager) {
		manager = subscriptionManager;
	}

	/**
	 * The manager's fields are read when run starts, so they must be set before start is called;
	 * the cast assumes the reply is a JSON array.
	 */
	public final void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("accessToken", manager.accessToken));
		params.add(new BasicNameValuePair("featureName", manager.featureName));
		JSONArray response = (JSONArray) manager.api.request("subscription/list", params);
		// A null response calls no callback, so the listener hears nothing in that case.
		if (response != null) {
			if (response.length() > 0) {
				manager.listener.onSubscriptionListed(true);
			} else {
				// no subscription
				manager.listener.onSubscriptionListed(false);
			}
		}
	}

};

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the user's subscription state. Set context, api, accessToken, featureName
 * and listener before calling fetchSubscription.
 */
public final class SubscriptionManager {
	
	private static SubscriptionManager instance;
	
	public Context context = null;
	
	public ApiClient api = null;
	
	public String featureName = null;
	
	public SubscriptionListener listener = null;
	
	public JSONObject subscription = null;
	
	public String accessToken = null;
	
	String endDate = null;
	
	int endDateTimestamp = 0;
	
	private SubscriptionManager() {
		context = null;
		api = null;
		featureName = null;
		listener = null;
		subscription = null;
		accessToken = null;
		endDate = null;
		endDateTimestamp = 0;
	}
	
	/**
	 * Lazy creation without synchronization, so call it from a single thread.
	 */
	public static SubscriptionManager getInstance() {
		if (instance == null) {
			instance = new SubscriptionManager();
		}
		return instance;
	}
	
	/**
	 * A null name is rejected and the previous name stays in place.
	 */
	public final boolean setFeatureName(String inFeatureName) {
		if (inFeatureName == null) {
			return false;
		} else {
			featureName = inFeatureName;
			return true;
		}
	}
	
	/**
	 * The request and the listener call both run on a new thread, not the main thread. The result
	 * is false only when the returned endDate equals the stored one or is missing. An empty or null
	 * response clears the state and still reports true.
	 */
	public final void fetchSubscription() {
		new Thread() {
			public final void run() {
				// get users subscription
				boolean result = true;
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("accessToken", accessToken));
				params.add(new BasicNameValuePair("featureName", featureName));
				JSONObject response = (JSONObject) api.request("subscription/get", params);
				if (response != null) {
					if (response.length() > 0) {
						String endDateNew = null;
						try {
							endDateNew = response.getString("endDate");
							endDateTimestamp = Integer.parseInt(response.getString("endDateUnixTimestamp"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// endDate is null after clearSubscription, so the next response with an
						// endDate counts as a change.
						if (endDateNew == null || endDateNew.equals(endDate)) {
							// subscription unchanged
							result = false;
						} else {
							// subscription has changed
							result = true;
							subscription = response;
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences.edit();
							// commit writes synchronously, which is acceptable because this runs
							// off the main thread.
							editor.putString("com.jalrilia.api.helper.Constants.subscriptionInfo", response.toString());
							editor.commit();
							// Copies endDate from the stored response, so an identical next
							// response reports no change.
							parseEndDate();
						}
					} else {
						// no subscription
						clearSubscription();
					}
				} else {
					clearSubscription();
				}
				listener.onSubscriptionChecked(result);
			};
		}.start();
	}
	
	/**
	 * Removes the persisted copy and resets subscription and endDate. endDateTimestamp keeps its
	 * last value.
	 */
	public final void clearSubscription() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("com.jalrilia.api.helper.Constants.subscriptionInfo");
		editor.commit();
		subscription = null;
		endDate = null;
	}
	
	public final void parseEndDate() {
		try {
			endDate = subscription.getString("endDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True once a response has been parsed and not cleared since.
	 */
	public final boolean hasEndDate() {
		return endDate != null;
	}
}

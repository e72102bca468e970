/*
 * Holds the signed-in user's session as a lazily created singleton. requestAccessToken exchanges a
 * code for an access token on a new thread. loadUserInfo then uses that token to fetch the user's
 * record, saves the JSON in default shared preferences, and copies its fields out through
 * parseUserInfo. The outcome goes to listener. clearUserInfo removes the saved JSON and nulls the
 * fields, and isLoggedIn only tests userInfo. context and listener must be set before these calls.
 */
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

public final class UserSession2 {
	// L'attribut instance sera notre seul objet
	private static UserSession2 instance = null;
	
	public Context context = null;
	
	ApiClient api = ApiClient.getInstance();
	AppConfig settings = AppConfig.getInstance();
	
	// Pour retouner l'objet appelant
	public AuthCallback2 listener = null;
	
	// User info
	public JSONObject userInfo = null;
	public String accessToken = null;
	String jalriliaAccessToken = null;
	public String ldid = null;
	private String email = null;
	public String requestKey = null;
	
	private UserSession2() {}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static UserSession2 getInstance() {
	 	if(instance == null) {
	 		instance = new UserSession2();   
	 	}    
	 	return instance;
	}
	
	public final void requestAccessToken(final String code) {
		new Thread() {
            @Override
            public void run() { 
            	List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("code", code));
                params.add(new BasicNameValuePair("environment", settings.environment.code));
                
                String token = null;
                JSONObject responseJson = null;
                if((null != (responseJson = (JSONObject) api.request("geonaute/getAccessToken", params)))) {
	                try {
	                	// If the response lacks accessToken, a JSONException leaves token null,
	                	// and a failure is reported.
	                	token = responseJson.getString("accessToken");
	                } catch (JSONException e) {
	    				e.printStackTrace();
	    			}
                }
                
                if(token != null) {
                	// onSuccess receives the token parsed from the record's storage object, not
                	// the token just obtained. If parsing stopped early, that value may be null or
                	// stale.
                	if(loadUserInfo(token)) listener.onSuccess(jalriliaAccessToken);
                	else listener.onFailure();
                } else listener.onFailure();
            }
        }.start();
	}
	
	/**
	 * Performs the request on the caller's thread. requestAccessToken calls it from its worker
	 * thread.
	 */
	public final boolean loadUserInfo(String accessToken) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("accessToken", accessToken));
        params.add(new BasicNameValuePair("environment", settings.environment.code));
        
        JSONObject responseJson = null;
        if((null != (responseJson = (JSONObject) api.request("geonaute/getUserInfo", params)))) {
        	try {
        		// Adding the token before saving lets the stored JSON alone restore every field
        		// through parseUserInfo.
        		responseJson.put("accessToken", accessToken);
        		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    			prefsEditor.putString("geonauteUserInfo", responseJson.toString());
    			// commit writes synchronously, and its boolean result is ignored.
    			prefsEditor.commit();
    			
    			// userInfo is set before parsing, so isLoggedIn becomes true even if parseUserInfo
    			// then fails on a missing key.
    			userInfo = responseJson;
    			parseUserInfo();
    			
    			return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
        	if(api.lastError.equals("UNABLE_GET_USER_INFO")) {
        		
        	}
        }
        
        return false;
    }
	
	public final void parseUserInfo() {
		try {			
			// Keys are read in order, and the first missing one stops the rest, leaving later
			// fields with their previous values. The exception is printed, not rethrown.
			accessToken = userInfo.getString("accessToken");
			jalriliaAccessToken = userInfo.getJSONObject("storage").getString("jalriliaAccessToken");
			ldid = userInfo.getString("ldid");
			email = userInfo.getString("email");
			requestKey = userInfo.getString("requestKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void clearUserInfo() {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Removes the same key that loadUserInfo writes. The fields are then nulled so isLoggedIn
		// returns false.
		prefsEditor.remove("geonauteUserInfo");
        prefsEditor.commit();
   		
        userInfo = null;
        accessToken = null;
        jalriliaAccessToken = null;
        ldid = null;
        email = null;
        requestKey = null;
	}
    
    public final boolean isLoggedIn() {
    	return userInfo != null;
    }
}

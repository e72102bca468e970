/*
 * Signs the app in to a JSON REST API over POST and unwraps each reply for callers, through one
 * shared instance. The order of calls is init, then optionally setBaseUrl or useDevServer and
 * setCredentials, then authenticate, which reuses a token cached in default SharedPreferences or
 * obtains a new one on a background thread. Every later request adds that token, parses the reply
 * envelope and records errors in public fields. Status codes that affect the login reach the
 * ApiListener given to init. The fields kept between calls (token, flags, totalCount, error
 * fields) are why calls must come from one thread at a time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Singleton client for the REST API.
 * Requires a single thread call, because it stores internal variables
 * for pagination, etc.
 * 
 */
public class ApiClient implements Parcelable {
    /**
     * Created lazily by getInstance and never replaced, so every caller shares its token, flags
     * and error fields.
     */
    private static ApiClient instance = null;
    
    public Context context = null;
    
    ApiListener listener = null;
    
    /**
     * Comes from SharedPreferences or the auth reply; request sends it as appToken on every
     * endpoint except application/auth.
     */
    String applicationToken = null;
    
    private String baseUrl      = "https://api.videoride.example";
    private String appKey       = null;
    private String appSecret    = null;
    /**
     * lastError, errorCode and errorMessage are reset at the start of each request, so they only
     * ever describe the most recent call.
     */
    public String lastError     = null;
    public String errorCode     = null;
    public String errorMessage  = null;
    
    /**
     * Updated only by successful replies: totalRows when present, else 0; failed calls leave the
     * previous value.
     */
    public int      totalCount      = 0;    
    private boolean authenticated   = false;
    /**
     * Set by an INVALID_APP_TOKEN reply so that the next authenticate ignores the cached token and
     * signs in afresh; cleared again by onAuthenticated.
     */
    private boolean tokenInvalid    = false;
    
    private ApiClient() {
        
    }
    
    public static final Parcelable.Creator<ApiClient> CREATOR = new ApiClientCreator();
    
    /**
     * Returns a single instance of the API.
     * It must be initialized with init before it is used.
     * @return The shared instance.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    
    /**
     * Initialization of the static class to store the callback passed
     * by the activity.
     * @param context Used to access SharedPreferences
     * @param listener The activity's implementation of ApiListener.
     */
    public final void init(Context context, ApiListener listener) {
        // authenticate needs this context for the network check and SharedPreferences, so init
        // must come first.
        this.context        = context;
        this.listener       = listener;
    }
    
    /**
     * Use the development servers.
     */
    public final void useDevServer() {
        baseUrl = "http://dev.videoride.example/dev/videoride/api";
    }
    
    /**
     * Use the server at baseUrl (scheme and port included); null keeps the current one.
     * @param baseUrl Base URL of the API
     */
    public final void setBaseUrl(String baseUrl) {
        if(baseUrl != null) {
            this.baseUrl = baseUrl;
        }
    }
    
    /**
     * Stores the application key and secret used to sign the authentication.
     * @param appKey Application key
     * @param appSecret Application secret
     */
    public final void setCredentials(String appKey, String appSecret) {
        this.appKey     = appKey;
        this.appSecret  = appSecret;
    }
    
    /**
     * If there is an Internet connection, perform
     * authentication against the API.
     * Will call either listener#onAuthenticated or listener#onError,
     * or listener#onNoNetwork when there is no connection.
     */
    public final void authenticate() {
        
        // Without a network neither the cache nor the server is consulted; only onNoNetwork is
        // reported.
        if(Utils.isNetworkAvailable(context)) {
            final SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(context);
            
            // The cached token is trusted without a server round trip, and onAuthenticated then
            // runs on the caller's thread rather than a background one.
            if(df.contains("com.jalrilia.api.helper.Constants.applicationToken") && tokenInvalid == false) {
                applicationToken = df.getString("com.jalrilia.api.helper.Constants.applicationToken", null);
                onAuthenticated();
            }
            else {   
                // The nonce is a random number from 0 to 99999 and the timestamp is in
                // milliseconds; both are sent with the signature.
                String nonce                           = String.valueOf(new Random().nextInt(100000));
                String timestamp                       = String.valueOf(System.currentTimeMillis());
                                
                // Prepare required parameters.
                final List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("appKey",     appKey));
                params.add(new BasicNameValuePair("nonce",      nonce));
                // The signature is Utils.hmacSha1 over appKey, timestamp and nonce concatenated in
                // that order, with appSecret as the second argument.
                params.add(new BasicNameValuePair("signature",  Utils.hmacSha1(appKey + timestamp + nonce, appSecret)));
                params.add(new BasicNameValuePair("timestamp",  timestamp));
                
                // The network call runs off the caller's thread, so onAuthenticated and onError
                // arrive on this new thread.
                new Thread() {
                    @Override
                    public final void run() {                        
                        JSONObject r = (JSONObject) request("application/auth", params);
                        
                        if(r != null) {
                            try {
                                applicationToken = r.getString("applicationToken");
                                // The listener hears of success before the token is written to
                                // SharedPreferences.
                                onAuthenticated();
                                
                                String msg = "ApplicationToken: " + applicationToken;
                                
                                SharedPreferences.Editor prefsEditor = df.edit();
                                prefsEditor.putString("com.jalrilia.api.helper.Constants.applicationToken", applicationToken);
                                
                                prefsEditor.commit();
                                
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A null reply or a reply without applicationToken leaves authenticated
                        // false and reports code 0. This test reads the flag, so an earlier
                        // successful login also suppresses the error.
                        if(isAuthenticated() == false && listener != null) {
                            listener.onError(0, null);
                        }
                    }
               }.start();
            }
        }
        else {
            if(listener != null) {
                listener.onNoNetwork();
            }
        }
    }

    final void onAuthenticated() {
        authenticated = true;
        
        // Clearing the flag lets the next authenticate reuse the cached token again.
        if(tokenInvalid == true) {
            tokenInvalid = false;
        }
        
        if(listener != null) {
            listener.onAuthenticated();
        }
    }
    
    /**
     * Executes a request to the API.
     * @param apiFile
     * @return The response object, or null on failure.
     */
    public final Object request(String apiFile) {
        return request(apiFile, null);
    }

    /**
     * Same as request: every call to the API is a POST.
     */
    public final Object post(String apiEndpoint, List<NameValuePair> p) {
        return request(apiEndpoint, p);
    }
    
    /**
     * Executes a request to the API.
     * Parameters p will be combined with appToken, forceStandard and outputFormat.
     * Parameters are passed to POST.
     * @param apiEndpoint
     * @param p
     * @return The response object, or null on failure.
     */
    public final Object request(String apiEndpoint, List<NameValuePair> p) {
        Object returnValue      = null;
        
        lastError               = null;
        errorCode               = null;
        errorMessage            = null;
        
        // A list passed in is changed in place: appToken, forceStandard and outputFormat are
        // appended to it. Passing the same list twice therefore sends those parameters twice.
        if(p == null) {
            p = new ArrayList<NameValuePair>(2);
        }
        
        // The auth call has no token yet, so only it goes out without appToken.
        if(apiEndpoint.equals("application/auth") == false) {
            p.add(new BasicNameValuePair("appToken", applicationToken));
        }
        p.add(new BasicNameValuePair("forceStandard",   "1"));
        p.add(new BasicNameValuePair("outputFormat",    "json"));
        
        // A null stream is recorded as HTTP_POST_ERROR and the method returns null.
        InputStream inputStream = Utils.postForStream(baseUrl + "/" + apiEndpoint, p);
        
        if(inputStream != null) {
            
            // Get response from InputStream
            String response = Utils.readStreamToString(inputStream);
          
            try {
                inputStream.close();
            
                // Parse response in JSONObject
                JSONObject jRoot = new JSONObject(response);
                
                // The response is inside a property with the name of the API endpoint but with
                // the forward slashes removed and each character following a slash upper-cased.
                jRoot = (JSONObject) jRoot.get(toCamelCase(apiEndpoint));
                
                String status = jRoot.getString("status");
                
                // Only an OK status yields a value; any other status returns null and is stored in
                // both lastError and errorCode.
                if(status.equals("OK")) {
                    // Store the total number of rows if the response reports it.
                    if(jRoot.has("totalRows")) {
                        totalCount = jRoot.getInt("totalRows");
                    }
                    else {
                        totalCount = 0;
                    }
                    
                    // This may be a JSONObject, a JSONArray or a plain value, whatever the server
                    // put under "response".
                    returnValue = jRoot.get("response");
                }
                else {
                    lastError = status;
                    errorCode = status;
                    errorMessage = jRoot.optString("message", null);
                    // Three statuses are passed to the listener: INVALID_APP_TOKEN as code 2,
                    // APP_BLOCKED as code 1 and ACCESS_DENIED as code 3 with the endpoint; any
                    // other status only sets the error fields.
                    if(status.equals("INVALID_APP_TOKEN")) {
                        authenticated = false;
                        tokenInvalid  = true;
                        
                        if(listener != null) {
                            listener.onError(2, null);
                        }
                    }
                    else if(status.equals("APP_BLOCKED")) {
                        // Unlike INVALID_APP_TOKEN, tokenInvalid stays as it was here, so a later
                        // authenticate may reuse the cached token.
                        authenticated = false;
                        
                        if(listener != null) {
                            listener.onError(1, null);
                        }
                    }
                    else if(status.equals("ACCESS_DENIED")) {
                        if(listener != null) {
                            listener.onError(3, apiEndpoint);
                        }
                    }
                }
            
            } catch (IOException e) {
                // This comes from close(); the response was already read, but the call is still
                // treated as failed.
                lastError = "HTTP_POST_ERROR";
                e.printStackTrace();
            } catch (JSONException e) {
                // Malformed JSON, a missing envelope key or a missing status all end here,
                // returning null.
                lastError = "JSON_INVALID";
                e.printStackTrace();
            }
        }
        else {
            lastError = "HTTP_POST_ERROR";
        }
        
        return returnValue;
    }
    
    /**
     * The total number of results available in the last successful request.
     * If no total rows have been returned, this will return 0.
     * @return Number of rows available.
     */
    public final int getTotalRows() {
        return totalCount;
    }
    
    /**
     * Gets the authenticated state of the API.
     * @return True if the API was successfuly authenticated.
     */
    public final boolean isAuthenticated() {
        return authenticated;
    }
    
    /**
     * Converts an endpoint path to the camel-case key under which
     * the API returns its result.
     * @param s
     * @return CamelCase string
     */
    private static String toCamelCase(String s) {
        // Upper-cases each character that follows a slash, then removes the slashes, e.g.
        // "user/profile/get" becomes "userProfileGet". With "a//b" the second slash is the one
        // upper-cased, so the result is "ab". A trailing slash is simply dropped.
        StringBuilder sb = new StringBuilder(s);
        boolean f = false;
       
        for(int i = 0; i < s.length(); i++) {
            if(f == true) {
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
                f = false;
            }
            else if(sb.charAt(i) == '/') {
                f = true;
            }
        }
        
        return sb.toString().replace("/", "");
    }
    
    @Override
    public int describeContents() { return 0; }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in ApiClient(Parcel). context, listener,
        // totalCount, errorCode and errorMessage are not carried over.
        dest.writeBooleanArray(new boolean[] {
            tokenInvalid,
            authenticated
        });
        
        dest.writeStringArray(new String[] {
            baseUrl,
            appKey,
            appSecret,
            applicationToken,
            lastError
        });
    }
    
    /**
     * This creates a separate object, not the getInstance singleton, so state restored here is not
     * shared with other callers.
     */
    public ApiClient(Parcel in) {
        boolean bools[] = new boolean[2];
        in.readBooleanArray(bools);
        
        this.tokenInvalid   = bools[0];
        this.authenticated  = bools[1];
   
        // The array size, 5, must match the number of strings that writeToParcel writes.
        String strings[] = new String[5];
        in.readStringArray(strings);
        this.baseUrl            = strings[0];
        this.appKey             = strings[1];
        this.appSecret          = strings[2];
        this.applicationToken   = strings[3];
        this.lastError          = strings[4];
    }
}

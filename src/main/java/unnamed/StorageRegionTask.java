/*
 * Posts to "storageRegion/get" with no parameters and reports the reply's "userCountry". Both
 * listener calls are made inside doInBackground, so they run on the worker thread, not the main
 * thread.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class StorageRegionTask extends AsyncTask
{
    private StorageRegionListener listener;
    private ApiClient api;

    public StorageRegionTask(StorageRegionListener storageRegionListener)
    {
        listener = null;
        api = ApiClient.getInstance();
        listener = storageRegionListener;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
    	return fetchRegion();
    }

    private Void fetchRegion()
    {
        JSONObject response = (JSONObject)api.post("storageRegion/get", null);

        if (response != null)
            try
            {
                // A reply without "userCountry" throws here, which only prints the trace; neither
                // listener method is called.
                String str = response.getString("userCountry");
                listener.onCountry(str);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        else
            listener.onError();

        return null;
    }
}

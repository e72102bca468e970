/*
 * Fetches exported activity data from "activity/export" in the background. On the main thread it
 * saves that data to an app-private file and passes the file's URI, with the given MIME type, to
 * the listener. A null reply is the one case that calls onFailure.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExportActivityTask extends AsyncTask
{
    private ExportListener listener;
    private ApiClient api;
    private List<NameValuePair> params;
    private String fileName;
    private Context context;
    private String mimeType;

    public ExportActivityTask(ExportListener exportListener, ApiClient apiClient, List<NameValuePair> paramList, String fileName, Context context, String mimeType)
    {
        listener = null;
        api = null;
        params = null;
        this.fileName = null;
        this.context = null;
        this.mimeType = null;
        listener = exportListener;
        api = apiClient;
        params = paramList;
        this.fileName = fileName;
        this.context = context;
        this.mimeType = mimeType;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        JSONObject json = (JSONObject)api.post("activity/export", params);
        return json;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JSONObject json = (JSONObject)result;

        if (json != null)
        {
            // Stays empty if the reply has no "data" string; the empty text is then written and
            // onSuccess still follows.
            String data = "";
            try
            {
                data = json.getString("data");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            try
            {
                // Mode 0 is Context.MODE_PRIVATE: Android refuses MODE_WORLD_READABLE from API 24.
                OutputStream outputStream = context.openFileOutput(fileName, 0);
                // getBytes() encodes with the platform default charset.
                outputStream.write(data.getBytes());
                outputStream.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Reached after the write block whatever its outcome; the URI names the file the write
            // targeted, in the app's private files directory.
            Uri uri = Uri.fromFile(context.getFileStreamPath(fileName));
            listener.onSuccess(uri, mimeType);
            return;
        }
        // Only reached when ApiClient.post gave null.
        listener.onFailure();
    }
}

/*
 * Builds the list of wheel sizes from a JSON array. The array is read from a non-empty
 * wheel_circumference.json in the app's internal files when one exists, or else from the raw
 * resource named wheel_circumference. Each element becomes a WheelCircumference; elements missing
 * circumference or type are skipped and the rest are kept. The result is null when the array could
 * not be read or parsed.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelCircumferenceLoader {
    private static final String TAG;
    private Context context = null;

    public WheelCircumferenceLoader(Context context) {
        this.context = context;
    }

    public final List<WheelCircumference> loadCircumferences() {
        List result = null;
        JSONArray wheelCircumferenceRaw = null;
        // If the name does not resolve, the returned id fails in openRawResource, which ends up as
        // the RuntimeException thrown in loadWithCache.
        int rawID = ResourceUtil.getResourceId(context, "wheel_circumference", "raw", context.getPackageName());
        wheelCircumferenceRaw = this.loadWithCache(rawID, "wheel_circumference.json");
        int i;
        if (wheelCircumferenceRaw != null) {
            result = new ArrayList();

            for (i = 0; i < wheelCircumferenceRaw.length(); ++i) {
                try {
                    JSONObject item = wheelCircumferenceRaw.getJSONObject(i);
                    // org.json's getInt also accepts numeric strings and truncates decimals, so
                    // "2096.7" becomes 2096 before widening to float; isNull is true both for a
                    // JSON null and a missing key.
                    WheelCircumference wheelCircumference = new WheelCircumference(item.getInt("circumference"), item.getString("type"), !item.isNull("iso") ? item.getString("iso") : null);
                    result.add(wheelCircumference);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // A non-empty file with this name in internal storage is read in place of the raw resource
    private JSONArray loadWithCache(int rawId, String cacheName) {
        // Resolves the name against the app's private file directory.
        File cacheFile = context.getFileStreamPath(cacheName);
        JSONArray result = null;
        // A zero-length file is treated as absent, so the raw resource is used.
        boolean cacheValid = cacheFile.exists() && cacheFile.length() > 0L;
        if (!cacheValid) {
            try {
                result = this.parseRawResource(rawId);
            } catch (Resources.NotFoundException e) {
                // A missing raw resource becomes an unchecked exception naming the file.
                throw new RuntimeException("Missing raw file: " + cacheName);
            }
        } else {
            try {
                result = new JSONArray(new String(FileHelper.readBytes(cacheFile)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private JSONArray parseRawResource(int id) {
        InputStream in = this.context.getResources().openRawResource(id);
        JSONArray result = null;

        try {
            // The buffer is sized by available() and filled by a single read call, and the bytes
            // are decoded with the platform default charset.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            String s = new String(bytes);
            result = new JSONArray(s);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    static {
        TAG = WheelCircumferenceLoader.class.getSimpleName();
    }
}

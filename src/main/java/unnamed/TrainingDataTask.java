/*
 * Loads a video's coordinate and section data from "training/getData" in the background, parses it
 * into Coordinate and Sample arrays, and builds lookup maps before reporting on the main thread.
 * Positions are scaled by 1000 and snapped to multiples of interval. coordIndexes and
 * sampleIndexes map those keys to array indexes, and coordKeys maps each coordinate distance to
 * its key. Gaps up to duration and up to maxIndex are then filled with the previous entry.
 * loadData writes the fields, and onPostExecute, which runs after doInBackground, only reads them.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrainingDataTask extends AsyncTask
{
    private TrainingDataListener listener;
    private ApiClient api;
    private String videoId;
    private int duration;
    private int maxIndex;
    private int interval;
    private Coordinate[] coords;
    private Sample[] samples;
    private HashMap<Long, Integer> coordIndexes;
    private HashMap<Integer, Long> coordKeys;
    private HashMap<Long, Integer> sampleIndexes;

    public TrainingDataTask(TrainingDataListener trainingDataListener, ApiClient apiClient, String videoId, int duration, int maxIndex, int interval)
    {
        listener = null;
        api = null;
        this.videoId = null;
        this.duration = 0;
        this.maxIndex = 0;
        this.interval = 0;
        coords = null;
        samples = null;
        coordIndexes = new HashMap();
        coordKeys = new HashMap();
        sampleIndexes = new HashMap();

        listener = trainingDataListener;
        api = apiClient;
        this.videoId = videoId;
        this.duration = duration;
        this.maxIndex = maxIndex;
        this.interval = interval;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    	Boolean loaded = (Boolean)result;

        // loaded is never null here, since loadData always returns a Boolean.
        if (loaded)
        	listener.onLoaded(coords, samples, coordKeys, coordIndexes, sampleIndexes);
        else
        	listener.onError();
    }

    private Boolean loadData()
    {
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("category", "coordinate|section"));
        params.add(new BasicNameValuePair("returnObjectIsResponse", "1"));
        params.add(new BasicNameValuePair("videoId", videoId));
        JSONObject json = (JSONObject)api.post("training/getData", params);
        Boolean loaded = Boolean.valueOf(false);
        if (json != null)
        {
            try
            {
                JSONArray coordArray = json.getJSONArray("coordinates");
                // Any missing field or wrong type throws JSONException and leaves loaded false.
                // The arrays may then be partly filled, but the listener gets onError.
                coords = new Coordinate[coordArray.length()];
                for (int i = 0; i < coordArray.length(); i++)
                {
                    JSONObject obj = coordArray.getJSONObject(i);
                    Coordinate coord = new Coordinate(obj.getInt("distance"), (float)obj.getDouble("elevationGoogle"), (float)obj.getDouble("lat"), (float)obj.getDouble("lng"), (float)obj.getDouble("position"), obj.getInt("speed"));
                    coords[i] = coord;
                }
                JSONArray sampleArray = json.getJSONArray("sections");
                samples = new Sample[sampleArray.length()];
                for (int i = 0; i < sampleArray.length(); i++)
                {
                    JSONObject obj = sampleArray.getJSONObject(i);
                    Sample sample = new Sample(obj.getInt("distance"), (float)obj.getDouble("elevation"), (float)obj.getDouble("position"), (float)obj.getDouble("slope"));
                    samples[i] = sample;
                }
                buildIndexes();
                loaded = Boolean.valueOf(true);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return loaded;
        }
        return loaded;
    }

    // Maps positions (rounded to the interval) to array indexes and fills the gaps
    // with the last known value.
    private void buildIndexes()
    {
        int i = 0;
        for (i = 0; i < coords.length; i++)
        {
            Coordinate coord = coords[i];
            // Example with interval 500: position 1.125 gives f = 1125, not a multiple, so
            // 1125/500 = 2.25 rounds to 2 and l = 1000. Position 1.5 gives 1500 exactly and is
            // kept as is.
            float f = coord.position * 1000;
            long l = (long)f;
            if (f % interval != 0)
                l = Math.round(f / interval) * interval;
            // Two coordinates snapping to the same key leave the later index in the map.
            this.coordIndexes.put(Long.valueOf(l), Integer.valueOf(i));
            Integer distance = coord.distance;
            // Only the first coordinate seen with a given distance sets its key.
            if (!coordKeys.containsKey(distance))
                coordKeys.put(distance, Long.valueOf(l));
        }

        for (i = 0; i < samples.length; i++)
        {
            Sample sample = samples[i];
            float f = (sample.position) * 1000;
            long l = (long)f;
            if (f % interval != 0)
                l = Math.round(f / interval) * interval;
            sampleIndexes.put(Long.valueOf(l), Integer.valueOf(i));
        }
        Integer lastCoordIndex = null;
        Integer lastSampleIndex = null;
        // Walks keys 0, interval, 2*interval and so on below duration, so interval must be
        // positive for the loop to advance. A missing key takes the last index seen; keys before
        // the first known one stay absent. Example with interval 500, duration 2000 and entries
        // {500:0, 1500:1}: 0 stays absent, 1000 gets 0, and 500 and 1500 are unchanged.
        for (long l = 0L; l < duration; l += interval)
        {
            if (coordIndexes.containsKey(Long.valueOf(l)))
                lastCoordIndex = (Integer)coordIndexes.get(Long.valueOf(l));
            else if (lastCoordIndex != null)
                coordIndexes.put(Long.valueOf(l), lastCoordIndex);

            if (sampleIndexes.containsKey(Long.valueOf(l)))
                lastSampleIndex = (Integer)sampleIndexes.get(Long.valueOf(l));
            else if (lastSampleIndex != null)
                sampleIndexes.put(Long.valueOf(l), lastSampleIndex);
        }

        i = 0;
        Long lastKey = null;
        // Same fill for distances 0 to maxIndex inclusive: a distance with no coordinate takes the
        // key of the nearest lower distance that had one.
        for (i = 0; i <= maxIndex; i++)
        {
            if (coordKeys.containsKey(Integer.valueOf(i)))
                lastKey = (Long)coordKeys.get(Integer.valueOf(i));
            else if (lastKey != null)
                coordKeys.put(Integer.valueOf(i), lastKey);
        }
    }
}

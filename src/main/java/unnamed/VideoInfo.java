/*
 * Holds the metadata of one video and builds a Video from it. Fields are set directly or through
 * chained setters that each return this. toVideo passes the whole object to the Video constructor,
 * so fields should be set before calling it. setSportType reads flags from a JSON object in a
 * fixed order.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfo
{
    int sportType;
    double latitude;
    int zoom;
    double longitude;
    public Context context;
    public String name;
    public int timestamp;
    int rangeStart;
    int duration;
    public boolean active;
    String videoId;
    public JSONObject json;
    public int length;
    int rangeEnd;
    public String polyline;
    boolean hasLocation;
    String title;
    public String subtitle;
    public float aspectRatio;
    int rangeStep;
    public int userId;
    public int status;
    public float price;
    public int priceMode;
    public String previewUrl;

    /**
     * Defaults: userId -1 and priceMode PREMIUM; everything else zero, false or null.
     */
    public VideoInfo()
    {
        sportType = 0;
        latitude = 0;
        zoom = 0;
        longitude = 0;
        context = null;
        name = null;
        timestamp = 0;
        rangeStart = 0;
        duration = 0;
        active = false;
        videoId = null;
        json = null;
        length = 0;
        rangeEnd = 0;
        polyline = null;
        hasLocation = false;
        title = null;
        subtitle = null;
        aspectRatio = 0;
        rangeStep = 0;
        userId = -1;
        status = 0;
        price = 0;
        priceMode = PriceMode.PREMIUM;
        previewUrl = null;
    }

    // A flag counts as set when its value is the integer 1 or the boolean true.
    private static boolean isFlagSet(JSONObject object, String key)
    {
        try
        {
            // A missing key throws here and gives false. A value that is neither 1 nor accepted by
            // getBoolean, such as 0, makes getBoolean throw, which also gives false after a
            // printed trace.
            String str = object.getString(key);
            if ((Utils.isInteger(str))&&(Integer.parseInt(str) == 1))
                return true;
            if (object.getBoolean(key))
                return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public final VideoInfo setSportType(JSONObject object)
    {
        // Checked in order cycling, rowing, running; the first set flag wins, and with none set
        // sportType keeps its value.
        if (isFlagSet(object, "cycling"))
        {
            sportType = SportType.CYCLING;
            return this;
        }
        if (isFlagSet(object, "rowing"))
        {
            sportType = SportType.ROWING;
            return this;
        }
        if (isFlagSet(object, "running"))
        {
            sportType = SportType.RUNNING;
            return this;
        }
        return this;
    }

    public final VideoInfo setVideo(int duration, String videoId, String title)
    {
        this.duration = duration;
        this.videoId = videoId;
        this.title = title;
        return this;
    }

    public final Video toVideo()
    {
        return new Video(this);
    }

    public final VideoInfo setRange(int rangeStart, int rangeEnd, int rangeStep)
    {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.rangeStep = rangeStep;
        return this;
    }

    public final VideoInfo setLocation(double latitude, double zoom, double longitude, boolean hasLocation)
    {
        this.latitude = latitude;
        // The cast drops the fraction toward zero, so 12.9 becomes 12.
        this.zoom = ((int)zoom);
        this.longitude = longitude;
        this.hasLocation = hasLocation;
        return this;
    }
}

/*
 * Cursor over up to five video search results, fetched in the constructor through ApiClient's
 * search/result request with category video and limit 5. Each JSON entry is turned into a Video
 * through the VideoInfo builder chain; an entry with a missing or mistyped field is skipped after
 * printing its JSONException, so the count can be lower than the number of results. Queries that
 * are empty or shorter than three characters make no request and give an empty cursor. Only
 * getLong on column 0 and getString on column 1 return values; the other typed getters throw.
 */
package unnamed;

import android.database.AbstractCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchResultCursor extends AbstractCursor {

    private ApiClient apiClient = ApiClient.getInstance();

    private ArrayList<Video> items;

    public SearchResultCursor(CharSequence searchQuery) {
        ArrayList arrayList = new ArrayList(5);
        this.items = arrayList;
        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
            ArrayList pairList = new ArrayList(2);
            ArrayList _nameValuePairs = pairList;
            pairList.add(new BasicNameValuePair("category", "video"));
            _nameValuePairs.add(new BasicNameValuePair("query", searchQuery.toString()));
            _nameValuePairs.add(new BasicNameValuePair("limit", "5"));
            JSONArray searchResults = (JSONArray) apiClient.request("search/result", _nameValuePairs);
            int i = 0;
            while (i < searchResults.length()) {
                try {
                    JSONObject data = searchResults.getJSONObject(i).getJSONObject("data");
                    JSONObject stats = data.getJSONObject("stats");
                    JSONObject sportInfo = data.getJSONObject("sportData");
                    // True only when sectionEdited is the string "1"; it becomes the last argument
                    // of setLocation.
                    boolean location = sportInfo.getString("sectionEdited").equals("1");
                    // Marked HD when the bestQuality entry is named "hd".
                    boolean isHd = data.getJSONObject("bestQuality").getString("name").equals("hd");
                    VideoInfo builder = new VideoInfo();
                    builder.json = data;
                    // The context comes from the static field of VideoSearchAdapter, not from this
                    // cursor.
                    builder.context = VideoSearchAdapter.context;
                    VideoInfo itemBuilder = builder.setSportType(data.getJSONObject("sportData").getJSONObject("activity"));
                    // The low-resolution polyline is URI-decoded before it is stored.
                    itemBuilder.polyline = Uri.decode(data.getJSONObject("polyline").getString("low"));
                    VideoInfo builder1 = itemBuilder
                        .setVideo(data.getInt("duration"), data.getString("id"), data.getString("title"));
                    builder1.name = data.getString("country");
                    builder1.subtitle = data.getString("userName");
                    builder1 = builder1.setRange(stats.getInt("dislikes"), stats.getInt("likes"), stats.getInt("viewCount"));
                    builder1.length = data.getInt("length");
                    builder1 = builder1.setLocation(sportInfo.getDouble("averagePositiveSlope"), sportInfo.getDouble("positiveSlope"), sportInfo.getDouble("averageSpeed"), location);
                    builder1.active = isHd;
                    builder1.aspectRatio = (float)data.getDouble("videoRatio");
                    Video vi = builder1.toVideo();
                    String str = data.getJSONObject("thumbnailUrl").getString("small");
                    vi.addThumbnail(ThumbnailSize.TYPE_SMALL, str);
                    items.add(vi);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
                // The index advances outside the try, so a failing entry never stops the loop.
                i += 1;
            }
        }
    }

    public final int getCount() {
        return items.size();
    }

    public final String[] getColumnNames() {
        return VideoSearchAdapter.PROJECTION;
    }

    public final short getShort(int p1) {
        throw new UnsupportedOperationException("unimplemented");
    }

    public final int getInt(int p1) {
        throw new UnsupportedOperationException("unimplemented");
    }

    public final long getLong(int column) {
        // Column 0 gives the current position, so row ids run from 0 to getCount() - 1.
        if (column == 0) return mPos;
        throw new UnsupportedOperationException("unimplemented");
    }

    public final float getFloat(int p1) {
        throw new UnsupportedOperationException("unimplemented");
    }

    public final double getDouble(int p1) {
        throw new UnsupportedOperationException("unimplemented");
    }

    public final String getString(int column) {
        // Column 1 is the current Video's author.
        if (column == 1)
            return items.get(mPos).author;
        throw new UnsupportedOperationException("unimplemented");
    }

    public final boolean isNull(int p1) {
        // Reports no column as null, including those whose getters throw.
        return false;
    }

    /**
     * Uses AbstractCursor's mPos, so the cursor must first be moved to a valid row.
     */
    public final Video getCurrentItem() {
        return items.get(mPos);
    }
}

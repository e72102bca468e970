/*
 * Fetches one video's details from "video/getInfo" in the background. On the main thread it copies
 * them into a VideoInfo, turns that into a Video with a medium thumbnail and hands it to the
 * listener. Any missing key or wrong type throws JSONException, so a reply must carry every field
 * read here. A missing field or a null reply ends in onError.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfoTask extends AsyncTask {
	private VideoInfoListener listener;
	private ApiClient api;
	private Context context;
	private String videoId;

	public VideoInfoTask(VideoInfoListener videoInfoListener,
			Context context, ApiClient apiClient, String videoId) {
		listener = null;
		api = null;
		this.context = null;
		this.videoId = null;
		listener = videoInfoListener;
		this.context = context;
		api = apiClient;
		this.videoId = videoId;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		List params = new ArrayList(2);
		params.add(new BasicNameValuePair("videoId", videoId));
		JSONObject json = (JSONObject) api.post("video/getInfo", params);
		return json;
	}

	@Override
	protected final void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		if (json != null) {
			try {
				if (!json.has("price")) {
					// A missing price is caught by the JSONException handler below, and
					// onError is called.
					throw new JSONException(
							"Price is not included into the json from API, please contact API Administrator");
				}
				JSONObject priceObject = json.getJSONObject("price");
				String priceMode = priceObject.getString("mode");
				double price = 0;
				// The amount is read only in premium mode; any other mode leaves the price at 0.
				if (priceMode.equals("premium"))
					price = priceObject.getDouble("amount");

				VideoInfo info = new VideoInfo();
				info.context = context;
				info = info.setVideo(json.getInt("duration"), videoId,
						json.getString("title"));
				info.timestamp = json.getJSONObject("dateRecord").getInt("seconds");
				// The "high" polyline string is stored URL-decoded.
				info.polyline = Uri.decode(json.getJSONObject("polyline").getString("high"));

				info.length = json.getInt("length");
				info.aspectRatio = (float) json.getDouble("videoRatio");
				info.userId = json.getJSONObject("user").getInt("id");

				String status = json.getString("status");

				// A status outside these three leaves the VideoInfo default of 0.
				if (status.equals("public"))
					info.status = SpeedMode.PUBLIC;
				else if (status.equals("unlisted"))
					info.status = SpeedMode.UNLISTED;
				else if (status.equals("deleted"))
					info.status = SpeedMode.DELETED;

				// previewUrl is required even for free videos: its absence throws.
				String previewUrl = priceObject.getString("previewUrl");
				info.price = (float) price;
				// Only "free" maps to FREE; "premium" and any other mode map to PREMIUM.
				if (priceMode.equals("free"))
					info.priceMode = PriceMode.FREE;
				else
					info.priceMode = PriceMode.PREMIUM;
				info.previewUrl = previewUrl;

				Video video = info.toVideo();
				JSONObject thumbsJson = json.getJSONObject("thumbnailUrl");
				video.addThumbnail(ThumbnailSize.TYPE_MEDIUM, thumbsJson.getString("medium"));
				listener.onVideo(video);
				// Returning here keeps onError below for the null and exception paths.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.onError();
	}
}

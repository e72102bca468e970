/*
 * Loads the playlist list from the server API in the background and fills the owning
 * VideoPlaylistsFragment's grid with it. onPreExecute puts a loading view over the grid,
 * doInBackground posts the fragment's request parameters to its first endpoint, and onPostExecute
 * turns the returned JSON array into MediaItem objects in owner.playlists before installing a new
 * PlaylistAdapter. A null result is treated as a connection failure and reported with a toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlaylistLoadTask extends AsyncTask {
  final VideoPlaylistsFragment owner;

  /**
   * View displays task status on background.
   */
  private View loadingView = null;

  PlaylistLoadTask(VideoPlaylistsFragment owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  protected final Object doInBackground(Object[] params) {
    List <NameValuePair> requestParams = new ArrayList<NameValuePair>(2);
    
    // Copies the fragment's parameters so the request list belongs to this run; the initial
    // capacity of 2 is only a sizing hint.
    requestParams.addAll(owner.requestParams);
    // The response is cast to JSONArray; a null here is later read as a connection error.
    JSONArray playlists = (JSONArray) owner.apiClient.post(owner.endpoints[0], requestParams);
    
    return playlists;
  }

  @Override
  protected final void onPostExecute(Object result) {
    JSONArray videos = (JSONArray) result;
    // Cleared before the null check, so a failed load also leaves the playlists list empty.
    owner.playlists.clear();

    if (videos != null) { // Checks for connection error.
      // totalCount is zero only on the first load or after RetryClickListener resets it, so the
      // count and title are set once per load cycle.
      if (owner.totalCount == 0) {
        owner.totalCount = owner.apiClient.totalCount;
        // Sets activity title.
        owner.activity.setTitle(owner.getString(R.string.playlist_list_title));
      }

      if (videos.length() > 0) {
        try {
            for (int i = 0; i < videos.length(); i++) {
              JSONObject videoObject = videos.getJSONObject(i);
              
              // Creates a playlist object and put into list.
              MediaItemData data = new MediaItemData();
              data.json = videoObject;
              data.context = owner.activity;
              
              // timestamp - items count
              int timestamp = videoObject.getInt("videoCount");
              String songTitle = videoObject.getString("id");
              String singer = videoObject.getString("name");
              
              data.position = timestamp;
              data.title = songTitle;
              data.id = videoObject.getString("description");
              data.description = videoObject.getString("type");
              data.url = singer;

              MediaItem playlist = new MediaItem(data);
              
              // Gets list thumbnail URI.
              String listThumbnailUrl = videoObject.getJSONObject("image").getString("512x512");
              // Each playlist gets a 512x512 list thumbnail and a 1024x256 banner, both read from
              // its image object.
              playlist.listThumbnail = new ThumbnailLoader(playlist, listThumbnailUrl, "512x512");
              
              // Gets list banner URI.
              String bannerThumbnailUrl = videoObject.getJSONObject("image").getString("1024x256");
              playlist.bannerThumbnail = new ThumbnailLoader(playlist, bannerThumbnailUrl, "1024x256");
              
              owner.playlists.add(playlist);
            }
        } catch (JSONException e) {
          // A malformed entry ends the loop; playlists parsed before it stay in the list and are
          // still shown by the adapter below.
          e.printStackTrace();
        }
      } else { // show message about no playlists
        // An empty array shows the empty view, yet the adapter is still set below with the empty
        // list.
        owner.emptyView.setVisibility(View.VISIBLE);
      }

      // Sets playlist grid view adapter and refresh view.
      owner.adapter = new PlaylistAdapter(owner, owner.activity, R.layout.playlist_list_row, owner.playlists);
      // A new adapter is built on each load so it wraps the refilled list.
      owner.gridView.setAdapter(owner.adapter);
      owner.layoutContainer.removeView(loadingView);

    } else {
      Toast.makeText(owner.activity, owner.getString(R.string.unable_load_video_list), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Shows loading view above the grid.
   */
  @Override
  protected final void onPreExecute() {
    loadingView = LayoutInflater.from(owner.activity).inflate(R.layout.video_list_loading, null);
    // Index 0 puts the loading view first among the container's children; the rules below align
    // its top with the grid and center it horizontally.
    owner.layoutContainer.addView(loadingView, 0); 
    
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
    params.addRule(RelativeLayout.ALIGN_TOP, owner.gridView.getId());
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    loadingView.setLayoutParams(params);
  }
}

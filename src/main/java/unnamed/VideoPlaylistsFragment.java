package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrilia.trainingapps.helper.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Fragment showing video playlists.
 */
public class VideoPlaylistsFragment extends Fragment {

  /**
   * Content layout.
   */
  RelativeLayout layoutContainer = null;

  /**
   * GridView for playlists.
   */
  GridView gridView = null;

  /**
   * Grid view adapter.
   */
  PlaylistAdapter adapter = null;

  /**
   * Parent activity.
   */
  Activity activity = null;
  
  /**
   * Object accessing the server API.
   */
  ApiClient apiClient = ApiClient.getInstance();
  
  /**
   * List of playlists.
   */
  List<MediaItem> playlists = new ArrayList<MediaItem>();

  /**
   * Indicates, total video count on current list.
   */
  int totalCount = 0;
  
  /**
   * Background task for loading playlists to grid view.
   */
  PlaylistLoadTask loadTask = null;
  
  /**
   * Zero results view. Is empty view appears when there are no playlists.
   */
  LinearLayout emptyView = null;
  
  /**
   * Connection problem detects view, allow to send list request again.
   */
  LinearLayout errorView = null;
  
  /**
   * Retry button.
   */
  private Button retryButton = null;
  
  /**
   * Object provide access to a video list provider configuration.
   */
  VideoListProvider listProvider = null;
  
  /**
   * Store list of endpoints used for accessing to video list.
   * Endpoints from video list provider object.
   */
  String endpoints[] = null;
  
  /**
   * Store type of current video list.
   * Configuration stores at video list provider object.
   */
  VideoListType listType = null;
 
  /**
   * Context resources.
   */
  private Resources resources = null;
  
  /**
   * Default playlist image size from resources.
   */
  private int playlistImageWidth = 0;
  /**
   * Read from resources in onCreateView.
   */
  private int playlistImageHeight = 0;
  
  /**
   * Current application configuration.
   */
  private AppConfig theme = AppConfig.getInstance();

  /**
   * List of parameters for post request.
   */
  List <NameValuePair> requestParams = new ArrayList<NameValuePair>();

  /**
   * Currently logged user.
   */
  UserSession userSession = UserSession.getInstance();
  
  SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
  
  PlaylistSelectedListener listener;
  
  private AdapterView.OnItemClickListener itemClickListener = new PlaylistClickListener(this);
  
  /**
   * When set, PlaylistAdapter reports free playlists to the listener as they are bound.
   */
  public boolean autoSelect = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video_playlists, container, false);

    gridView = (GridView) view.findViewById(R.id.grid_view_list);
    
    // Reads default playlist image size from resources.
    resources = activity.getApplicationContext().getResources();
    playlistImageWidth = resources.getInteger(R.integer.playlist_default_image_width);
    playlistImageHeight = resources.getInteger(R.integer.playlist_default_image_height);
    
    // Video list column count.
    updateColumnCount();

    // Sets background from app configuration.
    layoutContainer = (RelativeLayout) view.findViewById(R.id.layout_container);
    layoutContainer.setBackgroundResource(theme.versionCode);
    
    gridView.setOnItemClickListener(itemClickListener);
    
    emptyView = (LinearLayout) view.findViewById(R.id.empty);
    errorView = (LinearLayout) view.findViewById(R.id.error);
    retryButton = (Button) view.findViewById(R.id.retry);
    // Retry rebuilds the request and starts a new PlaylistLoadTask.
    retryButton.setOnClickListener(new RetryClickListener(this));

    return view;
  }

  /**
   * Cancels loading task when view is destroyed.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    
    if (loadTask != null) {
      // cancel(false) does not interrupt a running request, but AsyncTask then skips
      // onPostExecute, so no views are touched afterwards.
      loadTask.cancel(false);
    }
  }
  
  /**
   * Disables navigation for this fragment.
   */
  @Override
  public void onResume() {
    super.onResume();
    
    // Navigation is only disabled when hosted by MainActivity.
    if (activity instanceof MainActivity) {
      ((MainActivity)activity).setNavigationEnabled(false);
    }
  }

  /**
   * Overridden to cast Activity to PlaylistSelectedListener.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
    try {
      // Both assignments are inside try, but only the cast is expected to throw; it is rethrown
      // with a clearer message.
      listener = (PlaylistSelectedListener)this.activity;
      listProvider = new VideoListProvider(this.activity);
      
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnVideoPlaylistsSelectedListener");
    }
  }
  
  /**
   * Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
   * It can be used to do final initialization once these pieces are in place, such as retrieving views or restoring state.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)  {
    super.onActivityCreated(savedInstanceState);
    // The arguments must contain a "VideoListType" entry; without arguments this throws.
    listType = (VideoListType)getArguments().getSerializable("VideoListType");
    endpoints = listProvider.getListConfig(listType);
    
    // Loads playlists accessing server API.
    loadTask = new PlaylistLoadTask(this);
    // Runs after onCreateView, so the views the task uses already exist.
    loadTask.execute();
  }
  
  /**
   * Update column count.
   */
  private void updateColumnCount() {
    // Unused value.
    int width = resources.getInteger(R.integer.playlist_image_width);
    
    // Keeps size of current display.
    float density = resources.getDisplayMetrics().density;
    int dWidthInDP;
    
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    int dWidthInPixels = displaymetrics.widthPixels;

    dWidthInDP = getResources().getConfiguration().screenWidthDp;
    // Orientation 2 is landscape and 1 portrait. Examples: 800dp gives 4 columns, 700dp landscape
    // 4, 700dp portrait 3, 500dp 3, 360dp or less 2. Widths of 361 to 720dp with another
    // orientation fall to 4.
    int orientation = getResources().getConfiguration().orientation;
    
    // Sets playlist grid columns count by screen width and orientation.

    if (dWidthInDP > 720 || (dWidthInDP > 600 && dWidthInDP <= 720 && orientation == 2)) {
      gridView.setNumColumns(4);
    } else if ((dWidthInDP > 360 && dWidthInDP <= 600 && orientation == 2) ||
                (dWidthInDP > 360 && dWidthInDP <= 720 && orientation == 1)) {
      gridView.setNumColumns(3);
    }  else if (dWidthInDP <= 360) {
      gridView.setNumColumns(2);
    } else {
      gridView.setNumColumns(4);
    }
  }

  /**
   * First visible position kept across configuration changes.
   */
  private int firstVisiblePosition;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Gets visible position before re-layout.
    firstVisiblePosition = gridView.getFirstVisiblePosition();

    // Recomputes column count.
    updateColumnCount();

    // Views are invalidated after the column count change so cells rebind with the new column
    // width.
    gridView.invalidateViews();

    // Puts saved visible position of first item to gridview and scroll list smoothly. 
    gridView.smoothScrollToPosition(firstVisiblePosition);
  }
  
  /**
   * Refreshes grid view and re-sets its adapter.
   */
  public final void refreshGrid() {
    // Re-setting the adapter forces the grid to rebuild all cells.
    gridView.invalidateViews();
    gridView.setAdapter(adapter);
  }
}

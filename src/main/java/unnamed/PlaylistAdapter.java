package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows read owner.playlists, the same list passed in by PlaylistLoadTask.
 */
public final class PlaylistAdapter extends ArrayAdapter<MediaItem> {
  final VideoPlaylistsFragment owner;

  /**
   * List of playlists.
   */
  List<MediaItem> playlists = new ArrayList<MediaItem>();

  /**
   * Cell resource identifier.
   */
  int rowLayout;

  /**
   * Context.
   */
  Context context;

  /**
   * Inflater for row in list.
   */
  LayoutInflater inflater;

  /**
   * Default colors of the video count, taken from the first inflated row.
   */
  private ColorStateList defaultCountColors;
  
  /**
   * Constructor.
   * 
   * @param owner
   *          Owning playlists fragment.
   * @param context
   *          Current context.
   * @param layoutResourceId
   *          Resource layout ID.
   * @param playlists
   *          List of playlists.
   */
  public PlaylistAdapter(VideoPlaylistsFragment owner, Context context, int layoutResourceId, List playlists) {
    super(context, layoutResourceId, playlists);
    this.owner = owner;
    rowLayout = layoutResourceId;
    this.context = context;
    this.playlists = playlists;
    
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final View getView(int position, View row, ViewGroup container) {
    ThumbnailViewHolder holder;

    // Initialize list row if not cached.
    if ((row == null)) {
      // Always inflates playlist_list_row, whatever layout ID was passed in.
      row = inflater.inflate(R.layout.playlist_list_row, null);
      holder = new ThumbnailViewHolder();

      holder.subtitleView = (TextView) row.findViewById(R.id.title);
      holder.titleView = (TextView) row.findViewById(R.id.videoCount);
      if (defaultCountColors == null) {
        defaultCountColors = holder.titleView.getTextColors();
      }
      holder.thumbnailView = (ImageView) row.findViewById(R.id.thumbnail);
    
      row.setTag(holder);

      // Sets resource for title fields.
      List<View> list = new ArrayList<View>();

      list.add(holder.subtitleView);
      list.add(holder.titleView);
      FontUtils.applyFont(owner.activity, list, "fonts/NexaBold.ttf");

    } else {
      holder = (ThumbnailViewHolder) row.getTag();
    }

    MediaItem playlist = owner.playlists.get(position);
    
    // Autoselect free playlist.
    if (owner.autoSelect && playlist.description.equals("free")) {
      owner.listener.onPlaylistSelected(playlist);
    }
    
    holder.position = position;
    // url = name
    holder.subtitleView.setText(playlist.url);
    // position = item count
    holder.titleView.setText(String.format(owner.getString(R.string.playlist_video_count), playlist.position));
    
    // Set thumbnail width.
    // Avoids loading big images when just resize row view, by fixing width and height.
    int width;
    // GridView.getColumnWidth exists only from API 16. Older versions compute the width from the
    // grid width.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API version >= 16
      // Gets ImageView width and setups into layout params.
      width = owner.gridView.getColumnWidth();
    
    } else {
      // Calculates width for older versions.
      View gridView = owner.gridView; 
      int columnCount = owner.gridView.getNumColumns();
      // Example: a 1000px grid with 4 columns gives 990 / 4 = 247, minus 10 = 237px.
      width = (gridView.getWidth() - 10 - 10 + 10) / columnCount - 10;
    }

    holder.thumbnailView.getLayoutParams().width = width; 
    // Height equals width, so thumbnails stay square at the column size and large images are not
    // loaded for a resize.
    holder.thumbnailView.getLayoutParams().height = width; // keeps images ratio to 1.
    
    if (playlist.listThumbnail != null) {
      playlist.listThumbnail.showThumbnail(holder, holder.thumbnailView);
    }
    
    // Greys out the count of a non-free playlist unless the user is logged in and subscribed.
    if (!playlist.description.equals("free") && 
          (!owner.userSession.isLoggedIn() || (owner.userSession.isLoggedIn() && !owner.subscriptionManager.hasEndDate()))) {
      holder.titleView.setTextColor(owner.getResources().getColor(R.color.playlistVideoCountDisabled));
    } else {
      holder.titleView.setTextColor(defaultCountColors);
    }
    
    return row;
  }
}

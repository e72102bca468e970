package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.ui.HeaderFooterGridView;

final class PlaylistHeader {
  final VideoListFragment owner;
  
  /**
   * Header view showing playlist information.
   */
  View headerView = null;

  /**
   * HeaderFooterGridView for videos.
   */
  GridView gridView = null;

  /**
   * Attached state flag.
   */
  boolean attached = false;
  
  /**
   * Constructor.
   * Inflates the header view and fills it with the playlist information.
   * 
   * @param owner
   *          - owning video list fragment
   * @param context
   *          - context
   * @param gridView
   *          - grid receiving the header
   */
  public PlaylistHeader(VideoListFragment owner, Context context,  HeaderFooterGridView gridView) {
    // Fills title, description and banner from owner.user. With no user the header stays as
    // inflated.
    this.owner = owner;
    headerView = LayoutInflater.from(context).inflate(R.layout.video_list_playlist_header, null);
    this.gridView = gridView;
  // Displays information about the playlist when one is set.
    
      if (owner.user != null) {
      ThumbnailViewHolder holder = new ThumbnailViewHolder();
      TextView playlistTitle = (TextView) headerView.findViewById(R.id.playlistTitle);
      // In this item, url holds the title and id holds the description.
      playlistTitle.setText(owner.user.url);
      
      TextView playlistDescription = (TextView) headerView.findViewById(R.id.playlistDescription);
      playlistDescription.setText(owner.user.id); // id - description
      
      // The holder is only used to carry the banner view to showThumbnail.
      holder.bannerView = (ImageView) headerView.findViewById(R.id.banner);
      
      MediaItem playlist = owner.user;
      // A playlist without a banner loader leaves the layout's banner image unchanged.
      if (playlist.bannerThumbnail != null) {
        playlist.bannerThumbnail.showThumbnail(holder, holder.bannerView);
      }
      }
    }
}

package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jalrilia.trainingapps.helper.ui.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;

// Grid header showing the filtered videos count.
final class FilterCountHeader {
  final VideoListFragment owner;

  /**
   * Context used for inflating the header.
   */
  private Context context;
  
  /**
   * Header view showing the filtered videos count.
   */
  private View headerView = null;

  /**
   * HeaderFooterGridView for videos.
   */
  private GridView gridView = null;

  /**
   * Reference on views count string value at header.
   */
  private Button filterCountButton = null;
  
  /**
   * Whether the header is attached to the grid.
   */
  private Boolean attached = false;
  
  
  /**
   * Constructor.
   * Inflates the header view and applies the font.
   * 
   * @param owner
   *          - owning video list fragment
   * @param context
   *          - context
   * @param gridView
   *          - grid receiving the header
   */
  public FilterCountHeader(VideoListFragment owner, Context context,  HeaderFooterGridView gridView) {
    // The constructor inflates the header and styles its button. It does not attach it;
    // updateCount decides when the header is shown.
    this.owner = owner;
    this.context = context;
    // Inflated with a null parent, so the header gets its layout params only when the grid adds
    // it.
    headerView = LayoutInflater.from(context).inflate(R.layout.video_list_filter_count, null);
    filterCountButton = (Button) headerView.findViewById(R.id.filterCount);
    this.gridView = gridView;
    
    List<View> list = new ArrayList<View>();
    list.add(filterCountButton);
    FontUtils.applyFont(owner.activity, list, "fonts/NexaBold.ttf");
    
    filterCountButton.setBackgroundColor(owner.theme.locale);
  }
  
  /**
   * Detaches the header if it is attached. Calling it again is a no-op, so every hide path can
   * call it.
   */
  private void reload() {
    if (attached) {
      ((HeaderFooterGridView)gridView).removeHeaderView(headerView);
      attached = false;
    }
  }

  /**
   * Hidden in playlist mode and when count is 0 or negative. Otherwise it shows the count and
   * attaches the header on the first positive count only.
   */
  public final void updateCount(int count) {
    // On playlist viewing mode hides header.
    if (owner.playlistMode) {
      reload();
    } else {
      if (count > 0) {
        filterCountButton.setText(String.format(owner.getString(R.string.video_filter_count), count));

        // Attaches the header once.
        if (!attached) {
          // When switch from playlists to videos list.
          if (owner.listType != VideoListType.PLAYLIST) {
            // For non-playlist lists the adapter is cleared, the header added, then a new
            // VideoGridAdapter set. The header is therefore added while no adapter is set.
            gridView.setAdapter(null);
          }
          ((HeaderFooterGridView) gridView).addHeaderView(headerView);
          
          if (owner.listType != VideoListType.PLAYLIST) {
            owner.adapter = new VideoGridAdapter(owner, owner.activity);
            gridView.setAdapter(owner.adapter);
          }

          // Set last, so a later call with a positive count only updates the text.
          attached = true;
        }
      } else {
        reload();
      }
    }
  }
}

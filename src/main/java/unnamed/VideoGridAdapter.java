/*
 * Adapter backing the video grid in VideoListFragment, where the item count and each cell's
 * content come from the owner's videos list. Cells are inflated once and recycled, with their
 * child views cached in a VideoViewHolder stored as the view tag. Thumbnail loading is skipped
 * while the owner reports scrolling, and a favorite video's figure is shown either as a badge or
 * in the title field depending on the configured user agent.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class VideoGridAdapter extends BaseAdapter {
  final VideoListFragment owner;

  private LayoutInflater inflater;

  /**
   * Constructor. Sets LayoutInflater.
   * 
   * @param context
   *          - context
   */
  public VideoGridAdapter(VideoListFragment owner, Context context) {
    super();
    this.owner = owner;
    inflater = LayoutInflater.from(context);
  }

  /**
   * Return count of elements in adapter.
   */
  @Override
  public final int getCount() {
    // Reads owner.videos on each call, so the count follows whatever list the owner currently
    // holds.
    return owner.videos.size();
  }

  @Override
  public final Object getItem(int i) {
    // Returns the position itself as a boxed Integer, not the Video; callers needing the video
    // read owner.videos.
    return i;
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {

    VideoViewHolder holder;
    // Only a freshly inflated cell gets its holder built and its font applied; a recycled cell
    // reuses the tag set here.
    if (view == null) {
      view = inflater.inflate(R.layout.video_grid_cell, null);
      holder = new VideoViewHolder();
      holder.titleView = (TextView) view.findViewById(R.id.slope);
      holder.thumbContainer = (RelativeLayout) view.findViewById(R.id.layoutSlope);
      holder.durationView = (TextView) view.findViewById(R.id.slopeMeters);
      holder.badgeContainer = (RelativeLayout) view.findViewById(R.id.layoutSlopeMeters);

      holder.dateView = (TextView) view.findViewById(R.id.duration);
      holder.priceView = (TextView) view.findViewById(R.id.length);
      holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
      holder.authorView = (TextView) view.findViewById(R.id.title);
      holder.statusView = (TextView) view.findViewById(R.id.videoUserName);
      holder.countView = (TextView) view.findViewById(R.id.views);
      view.setTag(holder);

      // Sets font for elements on video list view.
      List<View> list = new ArrayList<View>();
      list.add(holder.titleView);
      list.add(holder.durationView);
      list.add(holder.priceView);
      list.add(holder.dateView);
      list.add(holder.authorView);
      list.add(holder.statusView);
      list.add(holder.countView);
      FontUtils.applyFont(owner.activity, list, "fonts/NexaBold.ttf");

    } else {
      holder = (VideoViewHolder) view.getTag();
    }

    Video video = owner.videos.get(i);
    
    // While the grid scrolls, a placeholder image is shown and showThumbnail is not called, so
    // fast flings start no medium thumbnail loads.
    if (!owner.scrolling) {
      video.showThumbnail(ThumbnailSize.TYPE_MEDIUM, holder);
    } else {
      holder.thumbnailView.setImageResource(R.drawable.video_list_default_thumbnail);
    }

    // Both containers are reset on every bind because a recycled cell may still carry the badge
    // layout from a previous favorite video.
    holder.thumbContainer.setVisibility(View.VISIBLE);
    holder.badgeContainer.setVisibility(View.GONE);
    if (video.favorite) {
      // Trainer app.  
      if (owner.theme.userAgent.equals("trainer") || owner.theme.userAgent.equals("btwinTraining")) {
        holder.thumbContainer.setVisibility(View.GONE);
        holder.badgeContainer.setVisibility(View.VISIBLE);
        
        // Example: a rating of 350 shows as 350m.
        holder.durationView.setText("" + video.rating + "m");
      } else {
        holder.titleView.setText("" + video.duration + "%");
    }
      
    } else {
      holder.titleView.setText("-");
    }

    // Formats values
    holder.priceView.setText(Utils.formatDecimal(video.views / 1000.f) + " km");
    holder.dateView.setText(Utils.formatDuration(video.year, ":"));

    holder.authorView.setText(video.author);
    holder.statusView.setText(String.format(owner.getString(R.string.by_username), video.genre));
    holder.countView.setText(String.valueOf(video.count));
    
    return view;
  }
}

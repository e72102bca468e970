/*
 * Holds the views of one video list row and the row's position. ThumbnailTask compares that
 * position with the one it was started for and draws the downloaded thumbnail only when they
 * match.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class VideoViewHolder
{
    public TextView titleView;
    public TextView countView;
    public TextView dateView;
    public TextView authorView;
    public TextView statusView;
    public TextView priceView;
    public ImageView thumbnailView;
    public TextView durationView;
    public RelativeLayout badgeContainer;
    public RelativeLayout thumbContainer;
    public int position;

    public VideoViewHolder()
    {
        titleView = null;
        countView = null;
        dateView = null;
        authorView = null;
        statusView = null;
        priceView = null;
        thumbnailView = null;
        durationView = null;
        badgeContainer = null;
        thumbContainer = null;
        position = 0;
    }
}

/*
 * Row view references plus the bound position, which ThumbnailDownloadTask compares before
 * drawing.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThumbnailViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView thumbnailView;
    public ImageView bannerView;
    public int position;
}

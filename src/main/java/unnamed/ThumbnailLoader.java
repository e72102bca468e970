/*
 * Chooses, for one MediaItem image, between decoding a cached file and showing a placeholder while
 * a ThumbnailDownloadTask fetches the file. The constructor derives the file name and sets cached
 * when that file exists with non-zero length. The downloading flag, cleared by the task, keeps
 * repeated showThumbnail calls from starting a second download.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;

public final class ThumbnailLoader {
    
	final MediaItem item;
	String url = null;
    Boolean cached = false;
    String fileName = null;
    boolean downloading = false;
    
    public ThumbnailLoader(MediaItem item, String url, String folder) {
    	this.item = item;
    	this.url = url;
    	// For example, folder "list" and url "x/y/b.jpg" give "list_b.jpg". A url without a slash
    	// uses the whole url.
    	this.fileName = folder + "_" + url.substring(url.lastIndexOf("/")+1);
		File f = item.context.getFileStreamPath(fileName);
		if (f.exists() && f.length() > 0) {
			cached = true;
		} else {
			cached = false;
		}
    }
	
    public final void showThumbnail(ThumbnailViewHolder holder, ImageView imageView) {
		boolean animate = false;
		if (this.cached) {
			Object thumbnailViewTag = imageView.getTag();
			if (thumbnailViewTag == null || !(thumbnailViewTag.equals(this.fileName))) {
				animate = true;
			}
			File fmyBitmap = item.context.getFileStreamPath(this.fileName);
			if (imageView == holder.thumbnailView) { 
				Bitmap myBitmap = BitmapFactory.decodeFile(fmyBitmap.getPath());
				Bitmap listThumb = MediaItem.createCircleBitmap(myBitmap, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
				imageView.setImageBitmap(listThumb);
			} else {
				Bitmap bannerThumb = BitmapFactory.decodeFile(fmyBitmap.getPath());
				imageView.setImageBitmap(bannerThumb);
			}
			imageView.setTag(this.fileName);
			if (animate) {
				imageView.startAnimation(AnimationUtils.loadAnimation(item.context, AnimRes.fadein));
			}
		} else {
			// A view bound again while the download runs shows the placeholder too.
			if (imageView == holder.thumbnailView) {
				imageView.setImageResource(DrawableRes.playlist_list_default_thumbnail);
			} else if (imageView == holder.bannerView) {
				imageView.setImageResource(DrawableRes.playlist_banner_default_thumbnail);
			}
			if (!this.downloading) {
				this.downloading = true;
				new ThumbnailDownloadTask(this, holder.position, holder, imageView).execute();
			}
		}
	}
    
}

/*
 * Downloads one thumbnail file in the background for a ThumbnailLoader and, back on the UI thread,
 * shows it in the requesting ImageView. The file is written under a "_tmp" name and renamed to the
 * loader's final name only after a successful download. Because of this, a half-written file never
 * matches the name ThumbnailLoader checks. onPostExecute clears the loader's downloading flag
 * whether or not the download worked. It draws the image only if the view holder still reports the
 * position the task was created for.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

final class ThumbnailDownloadTask extends AsyncTask<Void, Void, Boolean> {
 
	final ThumbnailLoader loader;
	/**
	 * A weak reference lets a discarded holder be collected while the download runs. get() then
	 * returns null and nothing is drawn.
	 */
	private WeakReference<ThumbnailViewHolder> viewHolderRef = null;
	private WeakReference<ImageView> imageViewRef = null;
	/**
	 * Boxed, so onPostExecute can test it for null. The constructor always sets it from an int.
	 */
	private Integer position = null;
	private ImageView imageView = null;
	
	public ThumbnailDownloadTask(ThumbnailLoader loader, int position, ThumbnailViewHolder viewHolder, ImageView imageView) {
		this.loader = loader;
		this.position = position;
		this.viewHolderRef = new WeakReference<ThumbnailViewHolder>(viewHolder);
		this.imageView = imageView;
	}
	
	/**
	 * Download the thumbnail file
	 */
    @Override
    protected final Boolean doInBackground(Void... arg0) {
        return downloadThumbnail();
    }
    
    private Boolean downloadThumbnail() {
		try {
			// MODE_PRIVATE creates or truncates the temp file in app-private storage.
			FileOutputStream fosThumb = loader.item.context.openFileOutput(loader.fileName + "_tmp", Context.MODE_PRIVATE);
			if (Utils.downloadFile(loader.url, fosThumb, loader.item.context)) {
				File ftmp = loader.item.context.getFileStreamPath(loader.fileName + "_tmp");
				File f = new File(ftmp.getParent(), loader.fileName);
				// If the rename fails, cached stays false, so the next showThumbnail call starts a
				// new download.
				if (ftmp.renameTo(f)) {
					// Later showThumbnail calls see this and decode the file directly instead of
					// downloading.
					loader.cached = true;
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
        
    }

    /**
     * Show the downloaded thumbnail
     */
    @Override
	protected final void onPostExecute(Boolean result) {
    	
    	// Cleared before the result is checked, so a failed download can be retried by the next
    	// showThumbnail call.
    	loader.downloading = false;
    	
		if (result) {
			
			if (viewHolderRef != null) {
				ThumbnailViewHolder holder = viewHolderRef.get();
				// The holder may have been rebound to another row during the download. Comparing
				// its current position with the captured one keeps this image out of another row's
				// view. For example, a task started at position 4 whose holder now reports 9 draws
				// nothing.
				boolean matches = ((position != null && holder != null && holder.position == position));
				if (matches) {
					File fToUse = loader.item.context.getFileStreamPath(loader.fileName);
					Bitmap bm = null;
					// The list thumbnail view gets the circular crop and the banner view gets the
					// plain bitmap. Any other view receives a null bitmap, which clears it.
					if (imageView == holder.thumbnailView) {
						bm = MediaItem.createCircleBitmap(BitmapFactory.decodeFile(fToUse.getPath()), imageView.getLayoutParams().width, imageView.getLayoutParams().height);
					} else if (imageView == holder.bannerView) {
						bm = BitmapFactory.decodeFile(fToUse.getPath());
					}
					
					imageView.setImageBitmap(bm);
					// The tag records which file the view shows, so showThumbnail skips the
					// fade-in when the same file is shown again.
					imageView.setTag(loader.fileName);
					Animation fadein = AnimationUtils.loadAnimation(loader.item.context, AnimRes.fadein);
					imageView.startAnimation(fadein);
				}
			}
			
			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				if (imageView != null) {
					Bitmap bannerThumb = BitmapFactory.decodeFile(loader.item.context.getFileStreamPath(loader.fileName).getPath());
					imageView.setImageBitmap(bannerThumb);
					imageView.setTag(loader.fileName);
					Animation fadein = AnimationUtils.loadAnimation(loader.item.context, AnimRes.fadein);
					imageView.startAnimation(fadein);
				}
			}
		}
	}
    
}

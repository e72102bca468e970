/*
 * Downloads one CachedImage to app storage in the background and, once done, shows it in a list
 * row with a fade-in on the main thread. The file is first written under a temporary name and
 * renamed only after a full download. That way CachedImage's check for an existing, non-empty file
 * never sees a partial one. The row holder is held weakly and drawn into only if it still has the
 * position the task was created for. request.pending is cleared on completion whether the download
 * worked or not.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

final class ThumbnailTask extends AsyncTask {
	final CachedImage request;
	private Integer requestId = null;
	private WeakReference<VideoViewHolder> holderRef = null;
	private WeakReference<ImageView> imageViewRef = null;

	@Override
	protected final Object doInBackground(Object[] args) {
		return downloadFile();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		request.pending = false;
		if (success) {
			if (holderRef != null) {
				VideoViewHolder holder = (VideoViewHolder) holderRef.get();
				if (holder != null) {
					// A holder whose position changed since the request now shows another item, so
					// the bitmap is not applied to it.
					if (holder.position == requestId) {
						File file = request.video.context
								.getFileStreamPath(request.fileName);
						holder.thumbnailView.setImageBitmap(BitmapFactory
								.decodeFile(file.getPath()));
						// The tag records which file the view now shows.
						holder.thumbnailView.setTag(request.fileName);
						Animation fade = AnimationUtils.loadAnimation(
								request.video.context, AnimRes.fadein);
						holder.thumbnailView.startAnimation(fade);
					}
				}
			}
			if (imageViewRef != null) {
				ImageView imageView = (ImageView) imageViewRef.get();
				if (imageView != null) {
					imageView.setImageBitmap(BitmapFactory
							.decodeFile(request.video.context.getFileStreamPath(
									request.fileName).getPath()));
					imageView.setTag(request.fileName);
					imageView.startAnimation(AnimationUtils.loadAnimation(
							request.video.context, AnimRes.fadein));
				}
			}
		}
	}

	public ThumbnailTask(CachedImage image,
			int position, VideoViewHolder holder) {
		super();
		request = image;
		requestId = position;
		holderRef = new WeakReference<VideoViewHolder>(holder);
	}

	// Downloads into a temporary file and renames it once complete.
	private Boolean downloadFile() {
		Boolean success = false;
		String tag = Video.TAG;
		new StringBuilder("Download: ").append(request.fileName);
		try {
			FileOutputStream outputStream = request.video.context
					.openFileOutput(request.fileName + "_tmp", 0);
			if (Utils.downloadFile(request.url, outputStream,
					request.video.context)) {
				File tmpFile = request.video.context
						.getFileStreamPath(request.fileName + "_tmp");
				File flile = new File(tmpFile.getParent(), request.fileName);
				// If the download or the rename fails, success stays false and cached is not set.
				if (tmpFile.renameTo(flile)) {
					request.cached = true;
					success = true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return success;
	}
}

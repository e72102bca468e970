/*
 * Receives video details for the training and, if the video still exists, starts the player with
 * the training to resume. A deleted video or an error shows a toast instead.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrilia.trainingapps.helper.activity.play.PlayActivity;

final class VideoCallback implements VideoInfoListener {
	@Override 
	public void onVideo(Video video) {
		// Ignored when the fragment is detached, because the player is started through the
		// fragment.
		if (this.outer.isAdded()) {
			if (video.status == SpeedMode.DELETED) Toast.makeText(this.outer.context, this.outer.context.getString(StringResources2.activity_resume_error_deleted), Toast.LENGTH_LONG).show();
			else {
				
				// Clearing the saved state makes onResume fetch a new OAuth code and reload the
				// page after the player returns.
				this.outer.webState = null;
	
				Intent intent = new Intent(this.outer.activity, PlayActivity.class);
	
				Bundle bundle = new Bundle();
	
				bundle.putParcelable("com.jalrilia.trainingapps.api.Video", video);
				// The training id tells the player which training to resume.
				bundle.putLong("com.jalrilia.trainingapps.api.Video.ActivityResume", this.outer.training.id);
	
				if (this.outer.autoPlay) bundle.putBoolean("AutoPlay", true);
				intent.putExtras(bundle);
	
				this.outer.startActivityForResult(intent, this.outer.requestCode);
			}
		}
	}
	
	@Override 
	public void onError() {
		Toast.makeText(this.outer.context, this.outer.context.getString(StringResources2.activity_resume_error_generic), Toast.LENGTH_LONG).show();
	}
	
	final TrainingDetailFragment outer;
	
	VideoCallback(TrainingDetailFragment paramTrainingDetailFragment) {
		this.outer = paramTrainingDetailFragment;
	}
}

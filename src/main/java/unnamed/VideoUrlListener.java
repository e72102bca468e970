/*
 * Receives a TrainingSession video's SD and HD addresses, picks the starting quality, prefers a
 * local HD file when one exists, and then starts the player. Both callbacks clear loadTask, so the
 * session no longer sees the lookup as running.
 */
package unnamed;

import android.os.Environment;
import android.widget.Toast;

import java.io.File;

final class VideoUrlListener implements AuthCallback {
        final TrainingSession session;

		VideoUrlListener(TrainingSession trainingSession) {
            session = trainingSession;
		}

		/**
		 * Counts as one of the three parts for onPartLoaded. Sound stays muted until startTraining
		 * restores the volume.
		 */
		@Override
		public final void onCredentials(String sdUrl, String hdUrl) {
			session.loadTask = null;
			// pendingToggle is only set here, never cleared, so with no HD address it keeps
			// whatever value it had before.
			if (hdUrl != null) {
				session.videoSource.pendingToggle = true;
			}

			session.setVolume(0);
			VideoPlayer player = session.player;
			String title = session.videoInfo.title;
			HdMenuController videoSource = session.videoSource;
			VideoQuality defaultQuality = VideoQuality.SD;
			// HD is chosen only when preferred and the toggle is pending, which an HD url sets.
			player.quality = videoSource.hdEnabled && videoSource.pendingToggle ? VideoQuality.HD : defaultQuality;
			if (hdUrl != null) {
				// a locally stored 720p copy is preferred over the streamed one
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Videos/" + title + "_720.mp4");
				if (file.isFile()) {
					Toast.makeText(player.context, "HD is local", Toast.LENGTH_SHORT).show();
					player.hdUrl = file.getPath();
				} else {
					player.hdUrl = hdUrl;
				}
			}
			// sdUrl is always replaced, while hdUrl is left untouched when no HD address came, so
			// it may keep an earlier value.
			player.sdUrl = sdUrl;
			player.play();
			TrainingSession.onPartLoaded(session);
		}

		/**
		 * A failure leaves the part count short, so setup does not continue.
		 */
		@Override
		public final void onFailure() {
			session.loadTask = null;
		}
	}

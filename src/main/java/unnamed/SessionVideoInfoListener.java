/*
 * Handles arriving video info: stores the video, starts the URL and training-data tasks with the
 * session's settings, and hands the route and the video to the map overlay and the listener.
 */
package unnamed;

final class SessionVideoInfoListener implements VideoInfoListener {
        final TrainingSession session;

		SessionVideoInfoListener(TrainingSession trainingSession) {
            session = trainingSession;
		}

		@Override
		public final void onVideo(Video video) {
			// The url and training-data loads run side by side, and each reports to onPartLoaded.
			session.downloadTask = null;
			session.videoInfo = video;
			session.loadTask = new VideoUrlTask(session.videoUrlListener, session.settings, session.videoInfo.title);
			// new Void[0] passes no parameters; each task gets what it needs through its
			// constructor.
			session.loadTask.execute(new Void[0]);
			session.progressTask = new TrainingDataTask(session.profileListener, session.settings, session.videoInfo.title, session.videoInfo.year * 1000, session.videoInfo.views, session.simulationMode.milliseconds);
			session.progressTask.execute(new Void[0]);
			session.mapOverlay.setRoute(video.thumbnailUrl);
			// totalLaps takes the same views value that marks the end time.
			session.state.totalLaps = session.videoInfo.views;
			session.listener.onSample(video);
		}

		@Override
		public final void onError() {
			// An error only clears downloadTask: no load starts and the listener isn't told.
			session.downloadTask = null;
		}
	}

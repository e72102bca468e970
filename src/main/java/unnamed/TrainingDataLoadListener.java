/*
 * Stores the loaded laps, samples and index maps in a TrainingSession's state, counts the load as
 * one finished part, and then hands the data to the profile chart and the session listener; both
 * outcomes clear progressTask.
 */
package unnamed;

import java.util.HashMap;

final class TrainingDataLoadListener implements TrainingDataListener {
        final TrainingSession session;

		TrainingDataLoadListener(TrainingSession trainingSession)  {
            session = trainingSession;
		}

		@Override
		public final void onLoaded(Coordinate[] laps, Sample[] samples, HashMap<Integer, Long> lapToTimeIndex, HashMap<Long, Integer> timeToLapIndex, HashMap<Long, Integer> timeToSampleIndex) {
			session.progressTask = null;
			session.state.laps = laps;
			session.state.samples = samples;
			session.state.lapToTimeIndex = lapToTimeIndex;
			session.state.timeToLapIndex = timeToLapIndex;
			session.state.timeToSampleIndex = timeToSampleIndex;
			// The state fields are set first, so they already hold this data when onPartLoaded
			// runs.
			TrainingSession.onPartLoaded(session);
			session.profileChart.setData(laps, samples);
            session.listener.onDataLoaded(laps, samples);
		}

		@Override
		public final void onError() {
			session.progressTask = null;
		}
	}

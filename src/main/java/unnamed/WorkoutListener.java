/*
 * Receives workout events: start, resume, stop and pause changes, equipment state through
 * AdditionalPowerState and PrimarySensorState, WorkoutState changes, progress, loaded laps and
 * samples, and messages to show.
 */
package unnamed;

public interface WorkoutListener {
    public void onStart ();
    public void onSample (Video video);
    public void onAdditionalPowerChanged (AdditionalPowerState state);
    public void onProfileChanged (PrimarySensorState state);
    public void onStateChanged (WorkoutState state);
    public void onProgress (TrainingSession2 session, float progress);
    public void onMessage (String message);
    public void onMessageWithTitle (String title, String message);
    public void onPausedChanged (boolean paused);
    public void onDataLoaded (Coordinate[] laps, Sample[] samples);
    public void onResume ();
    public void onStop ();
}

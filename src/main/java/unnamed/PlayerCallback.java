/*
 * Callbacks for VideoPlayer listeners; VlcEventListener calls onStart and onStop.
 */
package unnamed;

public interface PlayerCallback {
    public void onStart ();
    public void onPausedChanged (boolean paused);
    public void onStop ();
}

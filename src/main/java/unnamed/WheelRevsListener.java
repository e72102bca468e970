/*
 * The callback carries no value, so each call is only a signal.
 */
package unnamed;

/**
 * Told, on the helper's handler, that a new wheel revolution reading is available; the listener reads it from the
 * helper's getter.
 */
public interface WheelRevsListener {
	void onWheelRevs();
}

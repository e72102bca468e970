/*
 * The listener gets a notification only; the reading comes from the helper.
 */
package unnamed;

/**
 * Told, on the helper's handler, that a new heart rate reading is available; the listener reads it from the
 * helper's getter.
 */
public interface HeartrateListener {
	void onHeartrate();
}

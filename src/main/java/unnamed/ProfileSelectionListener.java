/*
 * Callback from the profile list to its host, carrying the chosen profile's id.
 */
package unnamed;

/**
 * Host of the profile list fragment: told which profile the user picked.
 */
public interface ProfileSelectionListener {
    void selectProfile(long profileId);
}

/*
 * Tracks whether HD video is wanted, and owns the menu item and player that the click listener and
 * updater act on. The constructor registers a callback that shows the menu item when playback
 * starts, then loads the stored quality preference. The preference is read once, at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public final class HdMenuController {
    Context context = null;

    public MenuItem hdMenuItem = null;

    boolean pendingToggle = false;

    VideoPlayer player = null;

    boolean hdEnabled = true;

    /**
     * onStart dereferences hdMenuItem, so that item must be assigned before the player starts.
     */
    PlayerCallback playerCallbacks = new PlayerCallback() {
        @Override
        public final void onStart() {
            hdMenuItem.setVisible(true);
        }

        @Override
        public final void onStop() {
        }

        @Override
        public final void onPausedChanged(boolean paused) {
        }
    };

    public HdMenuController(Context contextArg, VideoPlayer playerArg) {
        context = contextArg;
        player = playerArg;
        player.addListener(playerCallbacks);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // HD stays enabled unless the stored value is exactly "sd". A missing key or any other
        // value keeps the default of true.
        if (sp.contains("preferred_video_quality")) {
            if (sp.getString("preferred_video_quality", "hd").equals("sd")) {
                hdEnabled = false;
            }
        }
    }
}

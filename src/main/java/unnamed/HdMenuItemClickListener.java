/*
 * Toggles the HD state of an HdMenuController when its menu item is clicked. Each click flips
 * hdEnabled, updates the item's icon and title, hides the item, asks the player to switch quality
 * and shows a toast. It then stores the new choice under the same preference key that
 * HdMenuController reads at startup.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

public final class HdMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final HdMenuController controller;

    public HdMenuItemClickListener(HdMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Every branch hides the item after changing it. Only the player callback's onStart or
        // HdMenuUpdater shows it again.
        if (controller.hdEnabled) {
            controller.hdEnabled = false;
            item.setIcon(DrawableResources.ic_menu_hd_off);
            item.setTitle("HD is off");
            item.setVisible(false);
            controller.player.switchQuality(VideoQuality.SD);
            Toast.makeText(controller.context, "Switching to SD quality", Toast.LENGTH_SHORT).show();
        } else {
            controller.hdEnabled = true;
            item.setIcon(DrawableResources.ic_menu_hd_on);
            item.setTitle("HD is on");
            item.setVisible(false);
            controller.player.switchQuality(VideoQuality.HD);
            Toast.makeText(controller.context, "Switching to HD quality", Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(controller.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Reads hdEnabled after the flip above, so the stored value matches the quality just
        // requested from the player.
        if (controller.hdEnabled) {
            editor.putString("preferred_video_quality", "hd");
        } else {
            editor.putString("preferred_video_quality", "sd");
        }
        editor.commit();

        // Returning false leaves the click unconsumed, so Android's other menu handling still
        // runs.
        return false;
    }
}

/*
 * Gives the showcase a screen point for a menu item by looking the item's view up in the activity
 * each time the point is asked for.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Points a showcase at an action bar menu item. The library's ActionItemTarget looks for the
 * pre-Lollipop ActionBarView, which a Toolbar-based action bar doesn't have; this finds the item's
 * view by its id when the showcase asks for the point, once the menu has been laid out. While the
 * item has no view, the showcase points nowhere.
 */
public final class MenuItemViewTarget implements Target {

    private final Activity activity;

    private final int itemId;

    public MenuItemViewTarget(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public Point getPoint() {
        // The lookup runs on every call and nothing is cached, so a view created after
        // construction is still found.
        View view = activity.findViewById(itemId);
        // A missing view gives the point of Target.NONE instead of failing.
        return view == null ? Target.NONE.getPoint() : new ViewTarget(view).getPoint();
    }
}

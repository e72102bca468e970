/*
 * Finds the manageProfile view in the helper's activity, stores it and its screen position in the
 * ProfilePopupHelper, then asks the helper to show or hide its popup. A global layout listener
 * refreshes the stored position on every layout pass and moves the popup if it is showing, so the
 * popup follows the anchor. It must run after the activity's layout contains that view.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewTreeObserver;

public final class PopupSetupTask implements Runnable {

    final ProfilePopupHelper popup;

    public PopupSetupTask(ProfilePopupHelper helper) {
        this.popup = helper;
    }

    public final void run() {
        popup.anchorView = ((Activity)popup.context).findViewById(ViewIds3.manageProfile);
        int[] location = new int[2];
        popup.anchorView.getLocationOnScreen(location);
        popup.anchorLocation = new Point();
        popup.anchorLocation.x = location[0];
        popup.anchorLocation.y = location[1];
        popup.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public final void onGlobalLayout() {
                int[] location = new int[2];
                popup.anchorView.getLocationOnScreen(location);
                popup.anchorLocation = new Point();
                popup.anchorLocation.x = location[0];
                popup.anchorLocation.y = location[1];
                if (popup.popupWindow != null && popup.popupWindow.isShowing())
                    popup.updatePosition();
            }
        })
            ;
        popup.updatePosition();
    }

}

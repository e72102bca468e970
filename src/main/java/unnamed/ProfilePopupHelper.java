/*
 * Shows a popup centred below an anchor view while EquipmentManager has no current profile, and
 * dismisses it once one is set. PopupSetupTask must fill anchorView and anchorLocation before
 * updatePosition is called; with no anchor nothing is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class ProfilePopupHelper {

    View anchorView;

    Context context;

    public PopupWindow popupWindow;

    Point anchorLocation;

    private EquipmentManager settings = EquipmentManager.getInstance();

    /**
     * Vertical gap below the anchor; -5 makes the popup overlap it by 5 pixels.
     */
    int yOffset;

    /**
     * Measured width of the popup content, used to centre the popup horizontally.
     */
    int popupWidth;

    public ProfilePopupHelper(Context context) {
        this.context = null;
        popupWindow = null;
        anchorLocation = null;
        yOffset = -5;
        popupWidth = 0;
        this.context = context;
    }

    public final void updatePosition() {
        boolean hasProfile = settings.currentProfileId != -1L;
        if (!hasProfile) {
            if (anchorView != null) {
                if (popupWindow == null) {
                    showPopup();
                    return;
                } else if (popupWindow.isShowing()) {
                    // x centres the popup on the anchor: an anchor at 100 with width 80 and a
                    // popup 200 wide gives 100 + 40 - 100 = 40.
                    popupWindow.update(anchorLocation.x + anchorView.getWidth() / 2 - popupWidth / 2, anchorLocation.y + anchorView
                        .getHeight() + yOffset, popupWindow.getWidth(), popupWindow.getHeight());
                    return;
                } else {
                    showPopup();
                    return;
                }
            }
        } else if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        } else {
            popupWindow.dismiss();
        }
    }

    private void showPopup() {
        LinearLayout layout = (LinearLayout)((Activity)context).findViewById(ViewIds3.popup);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View popupView = inflater.inflate(LayoutIds4.popup_no_profile, layout);
        // Measuring with unspecified specs yields the content's natural width before the window
        // exists.
        popupView.measure(0, 0);
        popupWidth = popupView.getMeasuredWidth();
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The window is shown after 100 ms, and not at all if the activity is finishing;
        // popupWindow is assigned before that, so isShowing stays false during the delay.
        if (!((Activity)context).isFinishing())
            new Handler()
                .postDelayed(new Runnable()
        {
            public final void run() {
                popupWindow.showAtLocation(popupView, 0, anchorLocation.x + anchorView.getWidth() / 2 - popupWidth / 2, anchorLocation.y + anchorView.getHeight() + yOffset);
            }
        }
        , 100L);
    }
}

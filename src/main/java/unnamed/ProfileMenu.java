/*
 * Blinks the profile menu item with a Runnable that posts itself again on a main-looper Handler.
 * startBlinking begins the loop, and stopBlinking ends it and restores full alpha. The blinking
 * flag and the removed callback both stop the loop, and dimmed holds the current phase.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Blinks the profile item of the action bar menu while the primary equipment is disconnected, so
 * the rider sees that the trainer needs to be connected.
 */
public final class ProfileMenu {

    /**
     * Time between two blink steps, in milliseconds.
     */
    static final long BLINK_INTERVAL = 500L;

    final Activity activity;

    final Menu menu;

    /**
     * The Handler is bound to the main looper, so the steps touch the menu on the UI thread
     * whichever thread starts the blinking.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    boolean blinking = false;

    boolean dimmed = false;

    final Runnable blinkStep = new Runnable() {
        @Override
        public final void run() {
            if (!blinking) {
                return;
            }
            // Toggling gives a one-second cycle: 500 ms at alpha 64, then 500 ms at 255.
            dimmed = !dimmed;
            setIconAlpha(dimmed ? 64 : 255);
            // Posting itself again keeps the loop going until blinking turns false or the callback
            // is removed.
            handler.postDelayed(this, BLINK_INTERVAL);
        }
    };

    public ProfileMenu(Activity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    /**
     * Starts blinking the profile item; a second call while blinking changes nothing.
     */
    public final void startBlinking() {
        if (blinking) {
            return;
        }
        blinking = true;
        handler.post(blinkStep);
    }

    /**
     * Stops blinking and shows the profile item fully again.
     */
    public final void stopBlinking() {
        blinking = false;
        dimmed = false;
        // This removes a queued step; a step that is already running stops at the flag check
        // because blinking is false.
        handler.removeCallbacks(blinkStep);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                setIconAlpha(255);
            }
        });
    }

    final void setIconAlpha(int alpha) {
        // A null menu, or a missing item or icon, leaves everything unchanged.
        MenuItem item = menu == null ? null : menu.findItem(ViewIds3.manageProfile);
        Drawable icon = item == null ? null : item.getIcon();
        if (icon != null) {
            // mutate() gives this item its own drawable state, so the alpha doesn't reach other
            // users of the same drawable resource.
            icon.mutate().setAlpha(alpha);
        }
    }
}

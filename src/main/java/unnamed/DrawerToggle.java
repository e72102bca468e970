/*
 * Keeps the action bar's home indicator in step with the drawer. DrawerLayout callbacks switch the
 * drawer image's description between open and close, and setDrawerIndicatorEnabled swaps between
 * the drawer image and the theme arrow. Every change goes through setIndicator, which does nothing
 * when the activity has no action bar.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

/**
 * Ties the action bar's home button to a DrawerLayout: while the drawer indicator is enabled the
 * home button shows the drawer image, otherwise the theme's up arrow. Subclasses hear of the
 * drawer settling open or closed through onDrawerOpened() and onDrawerClosed().
 */
public class DrawerToggle implements DrawerLayout.DrawerListener {

    public final Activity activity;

    public final DrawerLayout drawerLayout;

    public final int drawerImageResource;

    /**
     * String resource read out when the drawer is closed, telling the user that the button opens
     * it.
     */
    private final int openDescription;

    /**
     * String resource read out when the drawer is open, telling the user that the button closes
     * it.
     */
    private final int closeDescription;

    public boolean drawerIndicatorEnabled = true;

    public boolean hasCustomUpIndicator = false;

    /**
     * Read from the theme once, at construction; a later theme change does not update it.
     */
    public Drawable themeImage;

    public Drawable drawerImage;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageResource, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageResource = drawerImageResource;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        themeImage = getThemeUpIndicator();
        drawerImage = DrawableLoader.getDrawable(activity, drawerImageResource);
    }

    /**
     * The up indicator of the activity's theme.
     */
    public final Drawable getThemeUpIndicator() {
        // A TypedArray that resolves homeAsUpIndicator against the activity's theme.
        TypedArray a = activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        Drawable result = a.getDrawable(0);
        // The TypedArray goes back to the pool only after its drawable has been taken.
        a.recycle();
        return result;
    }

    /**
     * Shows the indicator that matches the drawer's state; called after the activity is created
     * and when its configuration changes.
     */
    public final void syncState() {
        // With the indicator disabled, the theme arrow set by setDrawerIndicatorEnabled stays.
        if (drawerIndicatorEnabled) {
            setIndicator(drawerImage, drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
        }
    }

    public final void setDrawerIndicatorEnabled(boolean enabled) {
        // Repeated calls with the same value change nothing and leave the action bar alone.
        if (enabled != drawerIndicatorEnabled) {
            if (enabled) {
                setIndicator(drawerImage, drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
            } else {
                // Description 0 clears the custom content description while the up arrow shows.
                setIndicator(themeImage, 0);
            }
            drawerIndicatorEnabled = enabled;
        }
    }

    private void setIndicator(Drawable indicator, int description) {
        // Before the action bar exists or without one, the call is skipped; syncState can apply
        // the state later.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setHomeActionContentDescription(description);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerIndicatorEnabled) {
            // An open drawer means the next tap closes it, hence closeDescription.
            setIndicator(drawerImage, closeDescription);
        }
        // The subclass hook runs even when the indicator is disabled.
        onDrawerOpened();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerIndicatorEnabled) {
            setIndicator(drawerImage, openDescription);
        }
        onDrawerClosed();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Called when a drawer has settled open.
     */
    public void onDrawerOpened() {
    }

    /**
     * Called when a drawer has settled closed.
     */
    public void onDrawerClosed() {
    }
}

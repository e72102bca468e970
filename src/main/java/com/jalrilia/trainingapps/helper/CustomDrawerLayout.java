/*
 * Extends DrawerLayout with one switch that lets the content keep receiving touches and stay
 * undimmed while a drawer is open. The switch drives touch interception and the scrim colour
 * together.
 */
package com.jalrilia.trainingapps.helper;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A DrawerLayout whose content can keep its touch events while a drawer is locked open beside it
 * (the tablet layout): the layout then neither intercepts them nor dims the content.
 */
public class CustomDrawerLayout extends DrawerLayout {

    /**
     * DrawerLayout's own scrim colour.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private boolean contentTouchEvent = false;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param enabled Whether the content receives touch events while a drawer is open.
     */
    public final void setContentTouchEvent(boolean enabled) {
        contentTouchEvent = enabled;
        // A scrim colour of 0 is fully transparent, so the content isn't dimmed. Turning the
        // switch off brings back the default.
        setScrimColor(enabled ? 0 : DEFAULT_SCRIM_COLOR);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every event to the children, so the layout never takes a gesture
        // away from the content.
        if (contentTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Whether a drawer view is open in the CustomDrawerLayout that holds it.
     */
    public static boolean isDrawerShown(View drawerView) {
        // Works for a drawer in any DrawerLayout. A view with no parent, or with another kind of
        // parent, gives false.
        ViewParent parent = drawerView.getParent();
        return parent instanceof DrawerLayout && ((DrawerLayout) parent).isDrawerOpen(drawerView);
    }
}

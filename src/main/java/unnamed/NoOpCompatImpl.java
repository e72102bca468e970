/*
 * Implementation in which every method does nothing: each setUpIndicator returns the toggle object
 * it was given, and getUpIndicator returns null.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

final class NoOpCompatImpl
    implements ActivityCompatImpl
{
    public final Object setUpIndicator(Object actionbarDrawerToggle, Activity paramActivity, Drawable paramDrawable, int paramInt)
    {
        return actionbarDrawerToggle;
    }

    public final Drawable getUpIndicator(Activity paramActivity)
    {
        return null;
    }

    public final Object setUpIndicator(Object actionbarDrawerToggle, Activity paramActivity, int paramInt)
    {
        return actionbarDrawerToggle;
    }

    private NoOpCompatImpl()
    {
    }

    /* synthetic */ NoOpCompatImpl(byte paramByte)
    {
        this();
    }
}

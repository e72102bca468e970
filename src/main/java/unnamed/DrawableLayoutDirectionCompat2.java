/*
 * Compat variant whose setDrawableLevel override hands its int straight to
 * Drawable.setLayoutDirection, with no version checks.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Sets the drawable's layout direction directly.
 */
final class DrawableLayoutDirectionCompat2 extends DrawableLayoutDirectionCompat {
    @Override
    public final void setDrawableLevel(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }
}

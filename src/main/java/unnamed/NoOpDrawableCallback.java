/*
 * DrawableCallback that refuses every drawable and ignores level changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class NoOpDrawableCallback implements DrawableCallback {
    @Override
    public boolean canDraw(Drawable drawable) {
        return false;
    }

    @Override
    public void setDrawableLevel(Drawable drawable, int level) {
    }
}

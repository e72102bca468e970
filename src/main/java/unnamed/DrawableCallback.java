/*
 * Two hooks: whether a drawable may be drawn, and setting its level.
 */
package unnamed;

import android.graphics.drawable.Drawable;

interface DrawableCallback {
    boolean canDraw(Drawable drawable);
    void setDrawableLevel(Drawable drawable, int level);
}

/*
 * canDraw answers only whether the given drawable is set to auto-mirror.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class AutoMirrorDrawableImpl extends DrawableLayoutDirectionCompat {

    @Override
    public final boolean canDraw(Drawable drawable) {
        return drawable.isAutoMirrored();
    }
}

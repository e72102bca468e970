/*
 * Receives the creation and destruction of the presentation's video surface.
 */
package unnamed;

import android.view.SurfaceHolder;

public interface SurfaceListener {
    void onSurfaceDestroyed();

    void onSurfaceCreated(SurfaceHolder holder);
}

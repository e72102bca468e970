/*
 * Stand-in for libVLC's video output: keeps the surface it is given and whether views are attached.
 */
package org.videolan.libvlc;

import android.view.Surface;
import android.view.SurfaceHolder;

public class IVLCVout {
    public Surface surface;
    public SurfaceHolder surfaceHolder;
    public boolean viewsAttached;

    public void setVideoSurface(Surface surface, SurfaceHolder holder) {
        this.surface = surface;
        this.surfaceHolder = holder;
    }

    public void attachViews() {
        // This only sets a flag, while libVLC attaches its video output at this call.
        viewsAttached = true;
    }

    public void detachViews() {
        viewsAttached = false;
    }
}

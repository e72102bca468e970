/*
 * Forwards the presentation's surface lifecycle to its optional SurfaceListener and ignores size
 * and format changes.
 */
package unnamed;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
    final ExternalDisplayPresentation presentation;

    SurfaceCallback(ExternalDisplayPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        String tag = PresentationController.TAG;
        if (this.presentation.surfaceListener != null) {
            // Passes the holder stored in onCreate, which is the holder this callback was
            // registered on, so it matches the argument.
            this.presentation.surfaceListener.onSurfaceCreated(this.presentation.surfaceHolder);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        String tag = PresentationController.TAG;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        String tag = PresentationController.TAG;
        // The listener is read again at destroy time, so one that was set or cleared after
        // creation is honoured.
        if (this.presentation.surfaceListener != null) {
            this.presentation.surfaceListener.onSurfaceDestroyed();
        }
    }

}

/*
 * Forwards MediaRouter presentation-display changes to PresentationController, so the external
 * presentation follows the display of the selected route.
 */
package unnamed;

import android.media.MediaRouter;

public final class PresentationRouteCallback extends MediaRouter.SimpleCallback {
    final PresentationController controller;

    public PresentationRouteCallback(PresentationController controller) {
        this.controller = controller;
    }

    /**
     * Fires when a route's presentation display appears, disappears or changes. updatePresentation
     * then re-evaluates the selected route.
     */
    @Override
    public final void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
        controller.updatePresentation();
    }
}

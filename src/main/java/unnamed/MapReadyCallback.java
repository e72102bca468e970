/*
 * Runs once the presentation's map has loaded. It gives the map to the route controller and, if an
 * activity is already set, reapplies its type and hides the hover message.
 */
package unnamed;

final class MapReadyCallback implements MapReadyListener {
    final ExternalDisplayPresentation presentation;

    MapReadyCallback(ExternalDisplayPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public final void onMapReady() {
        this.presentation.owner.routeController.setMap(this.presentation.owner.mapView.getMap());
        if (this.presentation.owner.hasActivity) {
            this.presentation.owner.setActivityType(this.presentation.owner.activityType);
            this.presentation.owner.messageView.setVisibility(8);
        }
    }

}

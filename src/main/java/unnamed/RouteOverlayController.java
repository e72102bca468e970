/*
 * Draws a training route on a map: a red polyline, start and end flags, and two moving markers
 * whose icons depend on the activity type. setMap, setRoute and setActivityType can be called in
 * any order, because each redraws only once the map, the points and, for markers, a non-zero
 * activity type are all present. Marker creation, removal and movement are posted to the UI thread
 * through the Activity context. applyTelemetry moves the two markers to the session's current and
 * next positions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * This class handles drawing of route polyline on the GoogleMap
 */
public final class RouteOverlayController {
    /**
     * Cast to Activity for every UI-thread post and used for screen size in fitCamera, so it must
     * be an Activity.
     */
    public Context context = null;

    GoogleMapWrapper map = null;

    /**
     * Decoded route. Null until setRoute runs, and drawing is skipped while null.
     */
    private List<LatLng> points = null;

    /**
     * endMarker shows primaryPosition and startMarker shows secondaryPosition. Both are assigned
     * asynchronously on the UI thread by updateMarkers.
     */
    SearchMarker startMarker = null;
    SearchMarker endMarker = null;
    /**
     * Zero means no activity type is set yet, and moving markers are not drawn.
     */
    private int activityType = 0;

    /**
     * Last applied positions, kept so updateMarkers can put newly created markers back where the
     * old ones were.
     */
    private Coordinate primaryPosition = null;
    private Coordinate secondaryPosition = null;

    /**
     * Set the GoogleMap instance to draw on
     *
     * @param googleMap GoogleMapWrapper instance to draw on
     */
    public final void setMap(GoogleMapWrapper googleMap) {
        // A null map is ignored and the previous map, if any, is kept.
        if (googleMap != null) {
            map = googleMap;

            // Without network, the map is cleared and a tile overlay is added that loads tiles
            // from a URL built from zoom, x and y.
            if (!AppConfig.getInstance().networkAvailable) {
                map.clear();

                map.addTileOverlay(new TileOverlayOptions().tileProvider(new UrlTileProvider() {
                    @Override
                    public final URL getTileUrl(int x, int y, int zoom) {
                        String s = String.format("http://tiles.example/%d/%d/%d.png", zoom, x, y);
                        URL url;

                        // Only zoom levels 3 to 21 get a URL. A null URL tells the provider there
                        // is no tile at that zoom.
                        boolean valid = (zoom >= 3 && zoom <= 21);

                        if (valid) {
                            try {
                                url = new URL(s);
                            } catch (MalformedURLException e) {
                                // The format string yields a well-formed URL for any integers, so
                                // a MalformedURLException here is treated as impossible.
                                throw new AssertionError(e);
                            }
                        } else {
                            url = null;
                        }

                        return url;
                    }
                })).clearTileCache();
            }

            // Redraws the route and markers on the new map in case setRoute and setActivityType
            // already ran.
            drawRoute();
            updateMarkers();
        }
    }

    /**
     * Set the pre-encoded polyline to draw
     *
     * @param polyline Encoded polyline string
     */
    public final void setRoute(String polyline) {
        // Replaces the points and redraws. Markers are not rebuilt here, so moving markers made
        // for an earlier route keep their positions until updateMarkers runs.
        points = Utils.decodePolyline(polyline);

        drawRoute();
    }

    /**
     * Draw the route polyline on the GoogleMap and add markers for the route end points.
     */
    private void drawRoute() {
        // Each call adds another polyline and another pair of flags to the map. Nothing here
        // removes the earlier ones.
        if (map != null && points != null) {
            RouteLineOptions polyOptions = new RouteLineOptions();

            for (LatLng point : points) {
                polyOptions.points.add(point);
            }

            polyOptions.color = Color.RED;
            polyOptions.width = 5;

            map.addPolyline(polyOptions);

            fitCamera();

            final SearchMarkerOptions markerOptions1 = new SearchMarkerOptions();

            // The flags use the first and last points, so an empty decoded list would throw here.
            // A single point puts both flags at the same position.
            markerOptions1.position = points.get(0);
            markerOptions1.icon = MarkerIcons.fromResource(DrawableResources.flag_start);
            markerOptions1.anchor(0.0f);

            final SearchMarkerOptions markerOptions2 = new SearchMarkerOptions();

            markerOptions2.position = points.get(points.size() - 1);
            markerOptions2.icon = MarkerIcons.fromResource(DrawableResources.flag_end);
            markerOptions2.anchor(0.0f);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    map.addMarker(markerOptions1);
                    map.addMarker(markerOptions2);
                }
            });
        }
    }

    /**
     * Zoom the GoogleMap to fit route polyline.
     */
    public final void fitCamera() {
        // Builds bounds around all points and moves the camera to them. Longitude is tracked as a
        // range that may cross the ±180 meridian, so a route around the antimeridian is not
        // stretched across the whole globe.
        if (map != null && points != null) {
            BoundsBuilder bounds = new BoundsBuilder();

            for (int i = 0; i < points.size(); i++) {
                LatLng point = points.get(i);

                bounds.south = Math.min(bounds.south, point.latitude);
                bounds.north = Math.max(bounds.north, point.latitude);

                double pointLongitude = point.longitude;
                // A NaN west means no longitude has been recorded yet, so the first point sets
                // both edges.
                if (Double.isNaN(bounds.west)) {
                    bounds.west = pointLongitude;
                    bounds.east = pointLongitude;
                } else if (!containsLongitude(bounds.west, bounds.east, pointLongitude)) {
                    if (LongitudeMath.westDistance(bounds.west, pointLongitude) < LongitudeMath.eastDistance(bounds.east, pointLongitude)) {
                        bounds.west = pointLongitude;
                    } else {
                        bounds.east = pointLongitude;
                    }
                }
            }

            // If the first camera move throws IllegalStateException, it is retried with the
            // screen's pixel width and height as the bounds size.
            try {
                map.moveCamera(CameraUpdateFactoryWrapper.newBounds(bounds.build()));
            } catch (IllegalStateException e) {
                // fall back to a camera update sized to the screen
                map.moveCamera(CameraUpdateFactoryWrapper.newBounds(bounds.build(), context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels));
            }
        }
    }

    /**
     * Whether num lies in the longitude range [val1; val2], which may wrap around.
     */
    private static boolean containsLongitude(double val1, double val2, double num) {
        // When val1 > val2 the range wraps. For example, with val1 = 170 and val2 = -170, num =
        // 179 passes because 170 <= 179, and num = 0 fails both tests.
        boolean contained;

        if (val1 <= val2) {
            contained = (val1 <= num && num <= val2);
        } else {
            contained = val1 <= num || num <= val2;
        }

        return contained;
    }

    /**
     * Set current trainer activity
     *
     * @param activityType Activity type id constant
     */
    public final void setActivityType(int activityType) {
        // Rebuilds the moving markers with icons for the new type, provided the map and points are
        // set.
        this.activityType = activityType;
        updateMarkers();
    }

    /**
     * Update the moving markers on the map to match the current activity type
     */
    private void updateMarkers() {
        if (map != null && points != null && activityType != 0) {
            // Old markers are removed only if they were created before. The null check uses
            // endMarker alone, since both are assigned together.
            if (endMarker != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        endMarker.remove();
                        startMarker.remove();
                    }
                });
            }

            // Both moving markers start at the first route point before any stored position is
            // applied.
            final SearchMarkerOptions markerOptions2 = new SearchMarkerOptions();
            markerOptions2.position = points.get(0);

            final SearchMarkerOptions markerOptions1 = new SearchMarkerOptions();
            markerOptions1.position = points.get(0);

            // A type not listed here leaves both icons unset, so the markers get whatever default
            // SearchMarkerOptions has.
            switch (activityType) {
                case PluginState.BIKE:
                    markerOptions2.icon = MarkerIcons.fromResource(DrawableResources.vehicle_bike_grey_right);
                    markerOptions2.anchor(0.5f);
                    markerOptions1.icon = MarkerIcons.fromResource(DrawableResources.vehicle_bike_orange_right);
                    markerOptions1.anchor(0.5f);
                    break;
                case PluginState.RUNNER:
                case PluginState.RUNNER_ALT:
                case PluginState.RUNNER_EXTRA:
                    markerOptions2.icon = MarkerIcons.fromResource(DrawableResources.vehicle_runner_grey_right);
                    markerOptions2.anchor(0.5f);
                    markerOptions1.icon = MarkerIcons.fromResource(DrawableResources.vehicle_runner_orange_right);
                    markerOptions1.anchor(0.5f);
                    break;
                case PluginState.ROWING_MACHINE:
                    markerOptions2.icon = MarkerIcons.fromResource(DrawableResources.vehicle_rowing_machine_grey_right);
                    markerOptions2.anchor(0.5f);
                    markerOptions1.icon = MarkerIcons.fromResource(DrawableResources.vehicle_rowing_machine_orange_right);
                    markerOptions1.anchor(0.5f);
                    break;
            }
            if (map != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        endMarker = map.addMarker(markerOptions2);
                        startMarker = map.addMarker(markerOptions1);
                    }
                });
            }
            // force is true because the stored position equals the value being passed. Without it,
            // the equality check would skip moving the new markers.
            if (primaryPosition != null) {
                updatePrimaryMarker(primaryPosition, true);
            }
            if (secondaryPosition != null) {
                updateSecondaryMarker(secondaryPosition, true);
            }
        }
    }

    /**
     * Update the primary moving marker's location on the map.
     *
     * @param position Position of the marker.
     * @param force    If true, will update the marker location even if the same as the last update.
     */
    private void updatePrimaryMarker(final Coordinate position, boolean force) {
        // Skips the update when the position equals the last one, unless forced. A null position
        // is always ignored.
        if (position != null && (!position.equals(primaryPosition) || force)) {
            primaryPosition = position;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The marker may not exist yet, because its creation is posted to the UI
                    // thread too. An early move is then dropped, and updateMarkers reapplies
                    // primaryPosition when it creates the marker.
                    if (endMarker != null) {
                        endMarker.setPosition(position.toLatLng());
                    }
                }
            });
        }
    }

    /**
     * Update the secondary moving marker's location on the map.
     *
     * @param position Position of the marker.
     * @param force    If true, will update the marker location even if the same as the last update.
     */
    private void updateSecondaryMarker(final Coordinate position, boolean force) {
        if (position != null && (!position.equals(secondaryPosition) || force)) {
            secondaryPosition = position;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (startMarker != null) {
                        startMarker.setPosition(position.toLatLng());
                    }
                }
            });
        }
    }

    /**
     * Applies a single telemetry update to update the markers.
     *
     * @param session Current training session.
     */
    public final void applyTelemetry(TrainingSession2 session) {
        // sampleLap drives endMarker and nextLap drives startMarker. A null value leaves that
        // marker where it is.
        updatePrimaryMarker(session.sampleLap, false);
        updateSecondaryMarker(session.nextLap, false);
    }
}

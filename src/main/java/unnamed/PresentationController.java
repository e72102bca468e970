/*
 * Drives a second-screen presentation of a training session on Android's MediaRouter. It creates,
 * replaces or dismisses an ExternalDisplayPresentation whenever the selected live-video route's
 * display changes. Its views and sub-controllers, such as the route map, position visualizer and
 * text views, are written to by posted Runnables like TelemetryUpdater and MessageUpdater. The
 * presenting flag follows the presentation surface through surfaceCallback. Activity-type changes
 * reach the map and icon only while presenting is true.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.MediaRouteActionProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRouter;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

public class PresentationController {
    static final String TAG = PresentationController.class.getSimpleName();

    public RouteOverlayController routeController = new RouteOverlayController();
    public ElevationChartView elevationChartView = new ElevationChartView();

    public MapView mapView = null;

    public TextView messageView = null;
    public TextView subtitleView = null;

    TextView secondaryTextView = null;

    public Context context = null;

    /**
     * Set and cleared only by surfaceCallback, so it reflects whether the presentation surface
     * currently exists.
     */
    public boolean presenting = false;

    int activityType = 0;

    public MediaRouter mediaRouter = null;
    public MediaRouter.SimpleCallback routeCallback = null;

    public ExternalDisplayPresentation presentation = null;

    SurfaceListener surfaceListener = null;

    PositionVisualizer positionVisualizer = new PositionVisualizer();

    /**
     * Records that setActivityType has been called at least once, so activityType holds a
     * caller-supplied value.
     */
    boolean hasActivity = false;

    public String pendingMessage = null;
    public String lastMessage = null;

    ResistanceDial overlayController = null;

    /**
     * Clears presentation only when the dismissed dialog is the current one. A dismissal of an
     * already replaced presentation therefore cannot null out its successor.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            if (dialog == presentation) {
                presentation = null;
            }
        }
    };

    /**
     * Handed to each new presentation so the presenting flag is updated before the outer
     * surfaceListener is notified.
     */
    private SurfaceListener surfaceCallback = new SurfaceListener() {
        @Override
        public final void onSurfaceCreated(SurfaceHolder holder) {
            presenting = true;
            surfaceListener.onSurfaceCreated(holder);
        }

        @Override
        public final void onSurfaceDestroyed() {
            presenting = false;
            surfaceListener.onSurfaceDestroyed();
        }
    };

    TextView timeView;
    TextView distanceView;
    TextView powerView;
    TextView speedView;
    TextView scaleView;
    TextView heartRateView;

    /**
     * Shares the same Context with the elevation chart and route controller. setActivityType and
     * the route controller later cast that Context to Activity, so it must be one.
     */
    public PresentationController(Context value, SurfaceListener surfaceListenerArg) {
        context = value;
        surfaceListener = surfaceListenerArg;
        elevationChartView.context = context;
        routeController.context = context;
    }

    @TargetApi(17)
    public static void setupMediaRouteMenu(Menu menu) {
        // MediaRouteActionProvider and these route types need API 17. On older devices the menu
        // item is left untouched.
        if (Utils.isJellyBeanMr1()) {
            MenuItem item = menu.findItem(ViewIds3.menu_media_route);
            MediaRouteActionProvider provider = (MediaRouteActionProvider) item.getActionProvider();
            provider.setRouteTypes(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
        }
    }

    /**
     * Compares the display of the selected live-video route with the display of the current
     * presentation. A mismatch dismisses the old presentation. A display with no presentation gets
     * a new one wired to surfaceCallback and dismissListener. Does nothing while mediaRouter is
     * null.
     */
    @TargetApi(17)
    public final void updatePresentation() {
        if (mediaRouter != null) {
            MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            Display display = route != null ? route.getPresentationDisplay() : null;

            // Also covers the route losing its display: display becomes null, so the mismatch
            // dismisses the presentation and no new one is created.
            if (presentation != null && presentation.getDisplay() != display) {
                presentation.dismiss();
                presentation = null;
            }

            if (display != null && presentation == null) {
                presentation = new ExternalDisplayPresentation(this, context, display);
                presentation.surfaceListener = surfaceCallback;
                presentation.setOnDismissListener(dismissListener);
                try {
                    presentation.show();
                } catch (WindowManager.InvalidDisplayException e) {
                    presentation = null;
                }
            }
        }
    }

    @TargetApi(17)
    public final void setRouteCallbackEnabled(boolean enabled) {
        // Registers or removes routeCallback for live-video routes. Both API 17 and a non-null
        // mediaRouter are required, otherwise the call does nothing.
        if (Utils.isJellyBeanMr1()) {
            if (mediaRouter != null) {
                if (enabled) {
                    mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routeCallback);
                } else {
                    mediaRouter.removeCallback(routeCallback);
                }
            }
        }
    }

    public final void setActivityType(final int value) {
        hasActivity = true;
        activityType = value;

        // While not presenting, the type is only stored. The map and icon are updated only during
        // presentation, and the icon change runs on the UI thread because this may be called from
        // another thread.
        if (presenting) {
            routeController.setActivityType(activityType);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    positionVisualizer.showActivityIcon(activityType);
                }
            });
        }
    }
}

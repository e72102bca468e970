/*
 * Checks that PresentationController puts the player's second screen on an external display. With
 * route callbacks on and only the default display, no presentation is made. Once a display flagged
 * for presentations appears, a presentation is built and shown on it without another explicit
 * call. A TelemetryUpdater run against that presentation then writes the ride's distance and
 * playback rate into its text views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRouter;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

/** Job 8: a display routed for live video gets the player's second screen, which takes the ride's telemetry. */
@RunWith(RobolectricTestRunner.class)
public class RideSecondScreenTest {
    @Test
    public void routedDisplayShowsTheSecondScreen() {
        AppConfig.getInstance().versionCode = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous listener store the holder it is handed.
        final SurfaceHolder[] surface = new SurfaceHolder[1];
        // as PlayActivity.onCreate and onResume set it up
        PresentationController controller = new PresentationController(activity, new SurfaceListener() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                surface[0] = holder;
            }

            @Override
            public void onSurfaceDestroyed() {
                surface[0] = null;
            }
        });
        // The route service and callback are set by field before the callback is enabled, because
        // enabling registers that callback with the router.
        controller.mediaRouter = (MediaRouter) activity.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        controller.routeCallback = new PresentationRouteCallback(controller);
        controller.setRouteCallbackEnabled(true);
        controller.updatePresentation();
        // Only the default display exists, so there is nowhere to present.
        assertEquals(null, controller.presentation);

        // an external display that takes presentations
        int id = ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        android.hardware.display.DisplayManager displays = (android.hardware.display.DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // FLAG_PRESENTATION marks the new display as able to take a Presentation. Idling then
        // delivers the display change that creates it.
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.presentation);
        assertTrue(controller.presentation.isShowing());
        assertTrue(controller.presentation.getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY);

        controller.presenting = true;
        TrainingSession2 state = new TrainingSession2();
        state.distance = 12500;
        state.activity = TrainingValues.getInstance();
        // The values work out as 12500 m showing as "12.5 km" and the rate 1.25 showing as "X
        // 1.25".
        new TelemetryUpdater(controller, state, 1.25f).run();
        TextView distance = (TextView) controller.presentation.findViewById(ViewIds3.userDistance);
        assertEquals("12.5 km", distance.getText().toString());
        assertEquals("X 1.25", ((TextView) controller.presentation.findViewById(ViewIds3.videoPlayBackSpeed)).getText().toString());
    }
}

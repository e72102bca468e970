/*
 * Draws the splash and the main screen into bitmaps, saves them as PNG files under target, and
 * checks that the playlist grid still has items after back is pressed. Native graphics mode and a
 * fixed phone-sized configuration make the drawing real and its size stable.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ViewIds3;

/**
 * The start: runs the app from its launcher intent with the API stand-in (stubs/apistub) on this
 * machine, follows the splash to the main screen and writes a PNG of each screen it reaches under
 * target/. Not part of the plain test run:
 * mvn -B test -Dtest=MainscreenStartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class MainscreenStartRun {

    /**
     * Renders the window's decor view as it is now, so the view must already be laid out; a zero
     * width or height makes createBitmap throw.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        MainscreenTestSupport support = new MainscreenTestSupport();
        // There is no @After here, so the finally block stops the server and clears the singletons
        // even when a screenshot or the assertion fails.
        try {
            MainActivity main = support.start();
            screenshot(support.splash.get(), "start-1-splash");
            final GridView playlists = (GridView) main.findViewById(ViewIds3.grid_view_list);
            MainscreenTestSupport.waitFor(() -> playlists.getAdapter() != null && playlists.getAdapter().getCount() > 0);
            screenshot(main, "start-2-main-screen");
            // After back, the looper runs for 500 ms of looper time, and the third image shows
            // whatever screen that leaves.
            main.onBackPressed();
            MainscreenTestSupport.idleFor(500);
            screenshot(main, "start-3-playlists");
            assertTrue(playlists.getAdapter().getCount() > 0);
        } finally {
            support.close();
        }
    }
}

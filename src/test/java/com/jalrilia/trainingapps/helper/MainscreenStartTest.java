/*
 * Robolectric test of the first start. The main screen opens on the playlists fragment with two
 * playlists and a visible showcase overlay. A pause and resume with no profile selected shows a
 * popup, and a second start does not show the showcase again.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.VideoPlaylistsFragment;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenStartTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    /**
     * Only the direct children of the content view are searched, so a showcase nested deeper would
     * not be found.
     */
    static boolean showsShowcase(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ShowcaseView && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensPlaylistsWithShowcaseOnceAndNoProfilePopup() throws Exception {
        support = new MainscreenTestSupport();
        final MainActivity main = support.start();
        assertTrue(main.getCurrentFragment() instanceof VideoPlaylistsFragment);
        final GridView grid = (GridView) main.findViewById(ViewIds3.grid_view_list);
        MainscreenTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(showsShowcase(main));

        // Back on the screen without a profile, the popup points at the profile item.
        support.main.pause().resume();
        MainscreenTestSupport.idleFor(200);
        PopupWindow popup = shadowOf(support.app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());

        // The showcase is shown once only.
        MainActivity again = support.start();
        assertFalse(showsShowcase(again));
    }
}

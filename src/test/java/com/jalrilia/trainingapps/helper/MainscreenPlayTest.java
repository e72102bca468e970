/*
 * Robolectric test in two steps. Opening a playlist and tapping a video starts PlayActivity with
 * that video as a parcelable extra. With autoplay stored in the preferences, a fresh start then
 * opens PlayActivity by itself with the AutoPlay flag set.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.jalrilia.trainingapps.helper.activity.play.PlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Video;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenPlayTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void videoOfAPlaylistOpensPlayActivityAndAutoplayStartsOne() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        final GridView playlists = (GridView) main.findViewById(ViewIds3.grid_view_list);
        // Waits for the playlist grid to load the two playlists from the API server before
        // clicking the first one.
        MainscreenTestSupport.waitFor(() -> playlists.getAdapter() != null && playlists.getAdapter().getCount() == 2);
        playlists.performItemClick(null, 0, 0);
        MainscreenVideoListsTest.waitForVideos(main, 2);
        // The second video, below the playlist's header.
        GridView videos = (GridView) main.findViewById(ViewIds3.videoGrid);
        // The header takes one full row of getNumColumns positions, so with 2 columns the first
        // video is at position 2 and the second at 3.
        videos.performItemClick(null, videos.getNumColumns() + 1, 0);
        Intent play = MainscreenTestSupport.nextStartedActivity(main);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        Video video = play.getParcelableExtra("com.jalrilia.trainingapps.api.Video");
        assertEquals("Mountain pass climb", video.author);

        // Autoplay: the next start plays the chosen video by itself.
        PreferenceManager.getDefaultSharedPreferences(support.app).edit()
            .putString("trainingMode", "autoplay").putString("autoPlayValue", "v1003").commit();
        // A new start reads trainingMode and autoPlayValue without any click; the test checks only
        // the AutoPlay flag, not which video was chosen.
        MainActivity again = support.start();
        Intent auto = MainscreenTestSupport.nextStartedActivity(again);
        assertEquals(PlayActivity.class.getName(), auto.getComponent().getClassName());
        assertTrue(auto.getBooleanExtra("AutoPlay", false));
    }
}

/*
 * Exercises the main screen's video lists: opening a playlist, loading all videos, filtering to
 * HD, suggesting and searching, and picking a map marker. Each step ends in waitForVideos, which
 * polls until the list fragment is current and its grid shows the expected count. The steps
 * therefore run in order, each starting from the list the previous one left.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Switch;

import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraUpdateFactoryWrapper;
import unnamed.GoogleMapWrapper;
import unnamed.HeaderViewGridAdapter;
import unnamed.LatLng;
import unnamed.NetworkCheckThread;
import unnamed.VideoListFragment;
import unnamed.VideoMapFragment;
import unnamed.Utils;
import unnamed.VideoSearchAdapter;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenVideoListsTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    /** Videos that the current list shows, headers and footers left out. */
    static int shownVideos(MainActivity main) {
        ListAdapter adapter = ((GridView) main.findViewById(ViewIds3.videoGrid)).getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            adapter = ((HeaderViewGridAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? -1 : adapter.getCount();
    }

    static void waitForVideos(final MainActivity main, final int count) throws Exception {
        MainscreenTestSupport.waitFor(() -> main.getCurrentFragment() instanceof VideoListFragment
            && main.findViewById(ViewIds3.videoGrid) != null && shownVideos(main) == count);
    }

    @Test
    public void playlistVideosAllVideosAndFiltersKeptInPreferences() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        final GridView playlists = (GridView) main.findViewById(ViewIds3.grid_view_list);
        MainscreenTestSupport.waitFor(() -> playlists.getAdapter() != null && playlists.getAdapter().getCount() == 2);
        // Opens the first of the two playlists. It shows 2 videos, and loading all then gives 4.
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        waitForVideos(main, 2);

        main.onVideoListLoad(main.findViewById(ViewIds3.video_list_load_all));
        waitForVideos(main, 4);

        // HD only, from the filters drawer: the list reloads and the choice is kept.
        shadowOf(main).clickMenuItem(ViewIds3.filter);
        Switch hd = (Switch) main.findViewById(ViewIds3.filterHD);
        // Turning HD on reloads the list, taking the 4 videos down to 2, and stores the choice as
        // HDquality in the filtersVideoFragment preferences.
        hd.performClick();
        waitForVideos(main, 2);
        assertTrue(main.getSharedPreferences("filtersVideoFragment", Context.MODE_PRIVATE).getBoolean("HDquality", false));
    }

    @Test
    public void searchSuggestionsSearchAndMapMarkerListItsVideos() throws Exception {
        support = new MainscreenTestSupport();
        MainActivity main = support.start();
        // The suggestion query is called directly on the test thread and returns the cursor for
        // the text typed so far.
        Cursor suggestions = new VideoSearchAdapter(main).runQueryOnBackgroundThread("lake");
        assertEquals(1, suggestions.getCount());
        main.onQueryTextSubmit("anna");
        waitForVideos(main, 2);

        // The start's network check: without network the map carries the app's own tile overlay.
        boolean reachable = Utils.isUrlReachable("http://www.google.com");
        // Joins every live NetworkCheckThread, so the app's own check has finished before the map
        // opens. When none is running, the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkCheckThread) {
                thread.join();
            }
        }
        main.onClick(main.findViewById(ViewIds3.video_map));
        MainscreenTestSupport.idle();
        VideoMapFragment map = (VideoMapFragment) main.getCurrentFragment();
        GoogleMapWrapper googleMap = ((MapView) map.getView().findViewById(ViewIds3.mapView)).getMap();
        // Exactly one tile overlay when the check failed, and none otherwise.
        assertEquals(!reachable, googleMap.tileOverlays.size() == 1);
        // After the camera moves, exactly one marker is expected, and clicking its info window
        // opens a list of that single video.
        googleMap.moveCamera(CameraUpdateFactoryWrapper.newLatLng(new LatLng(45.9, 6.1)));
        MainscreenTestSupport.idle();
        assertEquals(1, googleMap.markers.size());
        googleMap.clickInfoWindow(googleMap.markers.get(0));
        waitForVideos(main, 1);
    }
}

/*
 * Runs three API tasks for video id "v1002" against the local test server held by ApiTestSupport.
 * It then checks what each task hands back through the listener callbacks this class implements.
 * Each callback only stores its arguments in a field, and the assertions after each
 * ApiTestSupport.run expect that callback to have fired by the time run returns. Between the info
 * and URL checks, the test covers the placeholder shown when a video row or a playlist row is
 * reused for another thumbnail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a video's info, its URLs and its route data. */
@RunWith(RobolectricTestRunner.class)
public class ApiVideoTest implements VideoInfoListener, AuthCallback, TrainingDataListener {
    private ApiTestSupport support;
    private Video video;
    private String sdUrl;
    private String hdUrl;
    private Coordinate[] route;
    private Sample[] sections;
    /**
     * Only the coordIndexes map from onLoaded is kept; the other two maps that onLoaded receives
     * are dropped.
     */
    private HashMap<Long, Integer> routeIndexes;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void infoUrlsAndRouteData() throws Exception {
        support = new ApiTestSupport();
        ApiTestSupport.run(new VideoInfoTask(this, support.app, support.api, "v1002"));
        assertNotNull(video);
        assertEquals("Mountain pass climb", video.author);
        assertEquals(SpeedMode.PUBLIC, video.status);
        assertEquals(PriceMode.PREMIUM, video.type);
        // A thumbnail URL without a query names its cache file by its last part.
        assertEquals("v1002_medium.png", new CachedImage(video, support.server.baseUrl() + "/thumbs/v1002_medium.png").fileName);
        // A row recycled from another video while the thumbnail loads shows the placeholder too.
        video.addThumbnail(ThumbnailSize.TYPE_SMALL, support.server.baseUrl() + "/thumbs/none.png");
        // The first showThumbnail call, on a fresh view, starts the load for the small thumbnail.
        VideoViewHolder row = new VideoViewHolder();
        row.thumbnailView = new ImageView(support.app);
        video.showThumbnail(ThumbnailSize.TYPE_SMALL, row);
        // A second view that already shows the playlist placeholder stands in for a recycled row.
        // The assertion expects the video placeholder on it afterwards, not the playlist image it
        // started with.
        row.thumbnailView = new ImageView(support.app);
        row.thumbnailView.setImageResource(DrawableRes.playlist_list_default_thumbnail);
        video.showThumbnail(ThumbnailSize.TYPE_SMALL, row);
        assertEquals(DrawableRes.video_list_default_thumbnail, shadowOf(row.thumbnailView.getDrawable()).getCreatedFromResId());
        // so does a playlist's
        MediaItemData playlist = new MediaItemData();
        playlist.context = support.app;
        ThumbnailLoader listImage = new ThumbnailLoader(new MediaItem(playlist), support.server.baseUrl() + "/thumbs/none.png", "512x512");
        ThumbnailViewHolder playlistRow = new ThumbnailViewHolder();
        playlistRow.thumbnailView = new ImageView(support.app);
        listImage.showThumbnail(playlistRow, playlistRow.thumbnailView);
        // The same recycling step for a playlist row: the replacement view starts blank, and the
        // playlist placeholder is expected on it.
        playlistRow.thumbnailView = new ImageView(support.app);
        listImage.showThumbnail(playlistRow, playlistRow.thumbnailView);
        assertEquals(DrawableRes.playlist_list_default_thumbnail, shadowOf(playlistRow.thumbnailView.getDrawable()).getCreatedFromResId());

        ApiTestSupport.run(new VideoUrlTask(this, support.api, "v1002"));
        assertTrue(sdUrl.startsWith(support.server.baseUrl()) && sdUrl.endsWith("v1002_sd.mp4"));
        assertTrue(hdUrl.endsWith("v1002_hd.mp4"));

        // The last of the six coordinates is expected to carry distance 22000, the same value as
        // the task's second numeric argument.
        ApiTestSupport.run(new TrainingDataTask(this, support.api, "v1002", 200000, 22000, 1000));
        assertEquals(6, route.length);
        assertEquals(5, sections.length);
        assertEquals(22000, route[5].distance);
        assertEquals(Integer.valueOf(1), routeIndexes.get(31000L));
    }

    @Override public void onVideo(Video v) { video = v; }
    /**
     * Failures only leave the fields null, so a failed task shows up as a failing assertion rather
     * than as an exception from the callback.
     */
    @Override public void onError() { }
    @Override public void onCredentials(String sd, String hd) { sdUrl = sd; hdUrl = hd; }
    @Override public void onFailure() { }
    @Override public void onLoaded(Coordinate[] coords, Sample[] samples, HashMap<Integer, Long> coordKeys,
            HashMap<Long, Integer> coordIndexes, HashMap<Long, Integer> sampleIndexes) {
        route = coords;
        sections = samples;
        routeIndexes = coordIndexes;
    }
}

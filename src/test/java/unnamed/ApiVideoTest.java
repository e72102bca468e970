/*
 * Runs three of the app's AsyncTasks against the local server for video v1002: the info task, the
 * URL task and the training-data task. Each task is run to completion through ApiTestSupport.run.
 * The test object receives all their callbacks, and each callback only stores what it is given, so
 * the asserts read those fields afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    private HashMap<Long, Integer> routeIndexes;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void infoUrlsAndRouteData() throws Exception {
        support = new ApiTestSupport();
        // onVideo receives the parsed video. The author, status and type assertions pin the values
        // that parsing gives for v1002.
        ApiTestSupport.run(new VideoInfoTask(this, support.app, support.api, "v1002"));
        assertNotNull(video);
        assertEquals("Mountain pass climb", video.author);
        assertEquals(SpeedMode.PUBLIC, video.status);
        assertEquals(PriceMode.PREMIUM, video.type);
        // A thumbnail URL without a query names its cache file by its last part.
        assertEquals("v1002_medium.png", new CachedImage(video, support.server.baseUrl() + "/thumbs/v1002_medium.png").fileName);

        // Both URLs have to point at the local server and end in the SD and HD file names.
        ApiTestSupport.run(new VideoUrlTask(this, support.api, "v1002"));
        assertTrue(sdUrl.startsWith(support.server.baseUrl()) && sdUrl.endsWith("v1002_sd.mp4"));
        assertTrue(hdUrl.endsWith("v1002_hd.mp4"));

        // The result is checked through its callback: six coordinates, five samples, a last
        // coordinate at distance 22000, and the coordinate keyed 31000 mapped to index 1.
        ApiTestSupport.run(new TrainingDataTask(this, support.api, "v1002", 200000, 22000, 1000));
        assertEquals(6, route.length);
        assertEquals(5, sections.length);
        assertEquals(22000, route[5].distance);
        assertEquals(Integer.valueOf(1), routeIndexes.get(31000L));
    }

    @Override public void onVideo(Video v) { video = v; }
    @Override public void onError() { }
    @Override public void onCredentials(String sd, String hd) { sdUrl = sd; hdUrl = hd; }
    @Override public void onFailure() { }
    /**
     * Only the coordinates, the samples and the coordinate index map are kept. coordKeys and
     * sampleIndexes are not used.
     */
    @Override public void onLoaded(Coordinate[] coords, Sample[] samples, HashMap<Integer, Long> coordKeys,
            HashMap<Long, Integer> coordIndexes, HashMap<Long, Integer> sampleIndexes) {
        route = coords;
        sections = samples;
        routeIndexes = coordIndexes;
    }
}
